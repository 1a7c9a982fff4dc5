/*
 * Drives the confirm and login dialogs end to end. Each test builds a fresh view with an empty
 * history, feeds events by poll, and uses whenShown to fill in and press the modal dialog from the
 * event thread, since the confirm call does not return until the dialog closes. Each test then
 * checks the row's confirm state, the stored history row, and the acks the recording Scada
 * received.
 */
package powerview;

import static org.junit.Assert.*;
import static powerview.TestSupport.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class DialogTest {
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@Test
	public void confirmWithNoteStoresItAndSendsTheAck() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON);
		// The handler is registered before the call because alarmConfirm only returns once the
		// dialog is closed.
		whenShown(cAlarmConfirmWin.class,win -> {
			win.note_field.setText("已处理");
			win.ok_button.doClick();
		});
		// A null note with false brings up the dialog; the calls in PowerViewTest that pass a note
		// with true run with no dialog handler.
		view.mRealTable.alarmConfirm(0,null,false);
		assertTrue(row(view.mRealTable,0).getStatus());
		hisAlarmData stored = (hisAlarmData)history(view).get(0);
		assertTrue(stored.m_bAckFlag);
		assertEquals("已处理 admin",stored.m_szNote+" "+stored.m_szUser);
		assertEquals(row(view.mRealTable,0).m_acktime,stored.m_szDateTime);
		assertEquals("[IED1.LD0.BRK1]",scada(view).acks.toString());
		// The reused confirm window has its note cleared after OK, so the next confirm starts
		// empty.
		assertEquals("",view.mRealTable.mConfirmWin.note_field.getText());
	}

	@Test
	public void cancelLeavesTheAlarmUnconfirmed() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON);
		whenShown(cAlarmConfirmWin.class,win -> win.cancel_button.doClick());
		view.mRealTable.alarmConfirm(0,null,false);
		assertFalse(row(view.mRealTable,0).getStatus());
		assertFalse(((hisAlarmData)history(view).get(0)).m_bAckFlag);
		assertTrue(scada(view).acks.isEmpty());
	}

	@Test
	public void groupConfirmTakesOnlyThatGroupAndSendsItsAckTag() throws Exception{
		PowerView view = newView();
		// Rows are newest first, so row 0 is the limit row and row 1 is the breaker.
		poll(view,BRK_ON,IA_HIGH);
		whenShown(cAlarmConfirmWin.class,win -> {
			win.group_box.setSelectedItem("开关变位");
			win.ok_button.doClick();
		});
		view.mRealTable.groupConfirm();
		assertEquals("越限告警",row(view.mRealTable,0).m_alarmGroupName);
		assertFalse(row(view.mRealTable,0).getStatus());
		assertTrue(row(view.mRealTable,1).getStatus());
		// A group confirm sends the device's ACK tag, not the point tags of the rows it confirms.
		assertEquals("[IED1.LD0.ACK]",scada(view).acks.toString());
	}

	@Test
	public void confirmAllButtonConfirmsEveryAlarmWithOneNoteAndNoAck() throws Exception{
		PowerView view = newView();
		poll(view,BRK_ON,IA_HIGH);
		AlarmData limit = row(view.mRealTable,0);
		whenShown(cAlarmConfirmWin.class,win -> {
			win.note_field.setText("全部处理");
			win.ok_button.doClick();
		});
		// Both history rows get the one note and user, but no ack is sent. The confirmed limit row
		// leaves the real table and is the same object now in history, while the confirmed cos row
		// stays.
		view.mConfirmAllButton.doClick();
		assertEquals(2,history(view).size());
		for(Object stored : history(view)){
			hisAlarmData his = (hisAlarmData)stored;
			assertTrue(his.m_bAckFlag);
			assertEquals("全部处理 admin",his.m_szNote+" "+his.m_szUser);
		}
		assertEquals(1,view.mRealTable.m_data.m_vector.size());
		assertTrue(row(view.mRealTable,0).getStatus());
		assertSame(limit,view.mHisTable.m_data.m_vector.get(0));
		assertTrue(scada(view).acks.isEmpty());
	}

	@Test
	public void wrongPasswordLogsAWarningAndConfirmsNothing() throws Exception{
		PowerView view = newView();
		// With single login off, confirming asks for a login first. A wrong password stores a sys
		// warning as the second history row and confirms nothing.
		view.mSingleLogin = false;
		poll(view,BRK_ON);
		whenShown(cUserLogin.class,login -> {
			login.user_field.setText("admin");
			login.password_field.setText("wrong");
			login.ok_button.doClick();
		});
		view.mRealTable.alarmConfirm(0,null,false);
		assertFalse(row(view.mRealTable,0).getStatus());
		hisAlarmData event = (hisAlarmData)history(view).get(1);
		assertEquals("sys 警告 admin:登录失败!",event.m_szAlarmType+" "+event.m_szWarningLevel+" "+event.m_szContent);
		assertFalse(((hisAlarmData)history(view).get(0)).m_bAckFlag);
	}
}
