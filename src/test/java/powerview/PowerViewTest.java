/*
 * Runs whole-program tests on a fresh view each time. Events enter through the stub event file,
 * either by TestSupport.poll or by the alarm thread itself, and reach the real-time table, the
 * alarm window, the history table and the database. The tests cover display and storage of a
 * polled event, events without milliseconds, shared alarm sounds, unknown bays, the 100-row cap, a
 * restart with login, clearing rows into history, group confirm in history, and the group, kind
 * and host filters.
 */
package powerview;

import static org.junit.Assert.*;
import static powerview.TestSupport.*;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class PowerViewTest {
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@Test
	public void polledEventReachesBothTablesIsStoredAndSetsTheLastEvent() throws Exception{
		PowerView view = newView();
		// This test runs the real alarm thread instead of poll; waitFor checks up to 100 times, 50
		// ms apart, until both tables have a row.
		view.mAlarmThread.startThread();
		append(view,BRK_ON);
		waitFor(() -> view.mRealTable.m_data.m_vector.size() > 0 && view.mSysAlarm.m_data.m_vector.size() > 0);
		for(PowerViewSysAlarm table : new PowerViewSysAlarm[]{view.mRealTable,view.mSysAlarm}){
			AlarmData data = row(table,0);
			// Columns 0, 1, 3 and 5 are type, priority name, group and time, with the time and
			// milliseconds joined as 10:15:30.005.
			assertEquals("cos 紧急 开关变位 10:15:30.005",data.m_column[0]+" "+data.m_column[1]+" "+data.m_column[3]+" "+data.m_column[5]);
			assertEquals("101间隔 开关 101断路器 合",data.m_content);
			assertEquals("南瑞-PCS-931:1",data.m_device);
		}
		hisAlarmData stored = (hisAlarmData)history(view).get(0);
		assertEquals("cos SERVER1 1 1 10:15:30 5",stored.m_szAlarmType+" "+stored.m_szHostA+" "+stored.m_nPointID+" "
			+stored.m_nStatus+" "+stored.m_szTime+" "+stored.m_nMSecond);
		// A new event makes the view send HMI.LASTEVENT with its date, time and content.
		assertEquals("[HMI.LASTEVENT 2026-12-17 10:15:30.005 101间隔 开关 101断路器 合 ]",scada(view).remote.toString());
		waitFor(() -> view.mCurrentWinMap.containsKey(101));
		assertTrue(view.mCurrentWinMap.containsKey(101));
	}

	@Test
	public void eventWithoutMillisecondsIsStoredAndConfirmedInBothTables() throws Exception{
		PowerView view = newView();
		// This source hands over a row with an empty millisecond field directly; the stub's line
		// parser would drop such a line because Integer.valueOf fails on it.
		view.mScadaObj = new Scada(scada(view).file){
			public synchronized void GetAllEvent(Vector result){
				result.add(new Vector(Arrays.asList("cos","2026-12-17","10:15:30","","IED1.LD0","IED1.LD0.BRK1",1,0)));
			}
		};
		poll(view);
		// An empty millisecond field is stored as 0.
		assertEquals(0,((hisAlarmData)history(view).get(0)).m_nMSecond);
		// Confirming with a note and true writes that note to the history row. Confirming the same
		// row again from the history table then replaces the note.
		view.mSysAlarm.alarmConfirm(0,"实时",true);
		assertEquals("实时",((hisAlarmData)history(view).get(0)).m_szNote);
		view.mHisTable.insertHisAlarmData(row(view.mRealTable,0));
		view.mHisTable.alarmConfirm(0,"历史",true);
		assertEquals("历史",((hisAlarmData)history(view).get(0)).m_szNote);
	}

	@Test
	public void alarmsSharingASoundShareOneClipThatStopsOnceEachIsConfirmedOrCleared() throws Exception{
		PowerView view = newView();
		PowerViewSysAlarm panel = view.mSysAlarm;
		// The second event differs only in its millisecond part (6), so both rows share the
		// alarm.wav clip.
		poll(view,BRK_ON,BRK_ON.replace(",5,",",6,"));
		assertSame(row(panel,0).mAudioClip,row(panel,1).mAudioClip);
		panel.m_table.setRowSelectionInterval(0,0);
		// Clearing row 0 and then confirming the row left brings the alarm.wav row count to 0.
		panel.actionPerformed(new ActionEvent(panel.mnuClear,0,""));
		panel.alarmConfirm(0,"",true);
		assertEquals(0,panel.mhAlarmSound.get("alarm.wav"));
	}

	@Test
	public void alarmOfUnknownBayIsDropped() throws Exception{
		PowerView view = newView();
		// IED9 has no bay, so the event reaches neither table.
		poll(view,"soe,2026-12-17,10:17:00,7,IED9.LD0,IED9.LD0.X,1,0");
		assertEquals(0,view.mRealTable.m_data.m_vector.size());
		assertEquals(0,view.mSysAlarm.m_data.m_vector.size());
	}

	@Test
	public void hundredAndFirstAlarmDropsTheOldestSavedOneAndItsSoundUnderAGroupQuery() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,IA_HIGH);
		// The group query is set before the flood of 101 further cos events arrives.
		view.mGroupBox.setSelectedItem("越限告警");
		String[] lines = new String[101];
		for(int i = 0;i<lines.length;i++)
			lines[i] = "cos,2026-12-17,10:00:00,"+i+",IED1.LD0,IED1.LD0.BRK1,1,0";
		// Two earlier events plus 101 new ones make 103; only the newest 100 stay, so row 0 has ms
		// 100 (shown .100) and row 99 has ms 1.
		poll(view,lines);
		assertEquals(100,view.mRealTable.m_data.m_vector.size());
		assertEquals(100,view.mRealTable.m_data.m_saveData.size());
		assertEquals("10:00:00.100",row(view.mRealTable,0).m_time);
		assertEquals("10:00:00.001",row(view.mRealTable,99).m_time);
		assertEquals(100,view.mSysAlarm.mhAlarmSound.get("alarm.wav"));
	}

	@Test
	public void startLogsInAgainAfterAWrongPasswordShowsHistoryAndRecoversOnlyUnconfirmedAlarms() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,IA_HIGH);
		view.mRealTable.alarmConfirm(0,"",true);	//越限告警: removed once confirmed
		assertEquals(1,view.mRealTable.m_data.m_vector.size());
		assertEquals("limit",((AlarmData)view.mHisTable.m_data.m_vector.get(0)).m_column[0]);
		// This login event makes three stored rows: cos, limit and sys.
		PowerViewUtil.insertSysEvent(view,0,"信息","admin:用户登录成功!");
		// A second PowerView on the same config and database asks for a login on start. The nested
		// whenShown answers the second login dialog, which appears after the wrong password.
		PowerView restarted = new PowerView("config/powerview.properties");
		whenShown(cUserLogin.class,login -> {
			login.user_field.setText("admin");
			login.password_field.setText("wrong");
			login.ok_button.doClick();
			whenShown(cUserLogin.class,again -> {
				again.password_field.setText("admin");
				again.ok_button.doClick();
			});
		});
		restarted.start();
		assertEquals("admin",restarted.mCurrentUser);
		// History shows all three stored rows, but only the unconfirmed cos row comes back into
		// the real table.
		assertEquals(3,restarted.mHisTable.m_data.m_vector.size());
		assertEquals(1,restarted.mRealTable.m_data.m_vector.size());
		AlarmData data = row(restarted.mRealTable,0);
		// A time rebuilt from the database shows ms 5 as .5, unlike the .005 of a polled row.
		assertEquals("cos 10:15:30.5 开关变位",data.m_column[0]+" "+data.m_time+" "+data.m_alarmGroupName);
		assertEquals("101间隔 开关 101断路器 合",data.m_content);
	}

	@Test
	public void clearingMovesTheRowOnTopOfTheHistoryTable() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,IA_HIGH);
		AlarmData limit = row(view.mRealTable,0);
		AlarmData breaker = row(view.mRealTable,1);
		// Row 0 is cleared twice, limit first and then the breaker; each cleared row goes on top
		// of history, so the breaker ends above limit.
		for(int i = 0;i<2;i++){
			view.mRealTable.m_table.setRowSelectionInterval(0,0);
			view.mRealTable.actionPerformed(new ActionEvent(view.mRealTable.mnuClear,0,""));
		}
		assertEquals(0,view.mRealTable.m_data.m_vector.size());
		assertEquals(0,view.mRealTable.m_data.m_saveData.size());
		assertSame(breaker,view.mHisTable.m_data.m_vector.get(0));
		assertSame(limit,view.mHisTable.m_data.m_vector.get(1));
	}

	@Test
	public void alarmsWithASoundClearedFromTheAlarmWindowAreGroupConfirmedInHistory() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,BRK_ON.replace(",5,",",6,"));
		// Both cleared rows share a sound and go into history, where groupConfirm on 开关变位 confirms
		// both.
		for(int i = 0;i<2;i++){
			view.mSysAlarm.m_table.setRowSelectionInterval(0,0);
			view.mSysAlarm.actionPerformed(new ActionEvent(view.mSysAlarm.mnuClear,0,""));
		}
		whenShown(cAlarmConfirmWin.class,win -> {
			win.group_box.setSelectedItem("开关变位");
			win.ok_button.doClick();
		});
		view.mHisTable.groupConfirm();
		assertTrue(((AlarmData)view.mHisTable.m_data.m_vector.get(0)).getStatus());
		assertTrue(((AlarmData)view.mHisTable.m_data.m_vector.get(1)).getStatus());
	}

	@Test
	public void groupFilterShowsOnlyThatGroupInBothTables() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,IA_HIGH);
		// Row 0 of the alarm window is the limit row, so history holds only a limit row, which the
		// 开关变位 filter hides and 告警组 shows again.
		view.mHisTable.insertHisAlarmData(row(view.mSysAlarm,0));
		view.mGroupBox.setSelectedItem("开关变位");
		assertEquals(1,view.mRealTable.m_data.m_vector.size());
		assertEquals("开关变位",row(view.mRealTable,0).m_alarmGroupName);
		assertEquals(0,view.mHisTable.m_data.m_vector.size());
		view.mGroupBox.setSelectedItem("告警组");
		assertEquals(2,view.mRealTable.m_data.m_vector.size());
		assertEquals(1,view.mHisTable.m_data.m_vector.size());
	}

	@Test
	public void historyKindAndHostFilters() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,IA_HIGH);
		// The sys event is stored under SERVER2. Kind index 3 shows the single limit row, and
		// index 0 shows 2 of the 3 stored rows, leaving out the SERVER2 row.
		view.mServerName = "SERVER2";
		PowerViewUtil.insertSysEvent(view,0,"信息","other");
		view.mServerName = "SERVER1";
		view.mKindBox.setSelectedIndex(3);
		assertEquals(1,view.mHisTable.m_data.m_vector.size());
		assertEquals("limit",((AlarmData)view.mHisTable.m_data.m_vector.get(0)).m_column[0]);
		view.mKindBox.setSelectedIndex(0);
		assertEquals(2,view.mHisTable.m_data.m_vector.size());
	}
}
