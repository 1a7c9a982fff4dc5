/*
 * Tests the alarm table panel and its rows without a database or event source. Rows are built by
 * hand with alarm, put straight into a panel's row vector by panel, and read back through the
 * JTable by shown. The tests check the texts shown, sorting by a header click, the type name
 * codes, and the colours the cell renderer picks. panel calls createTable before adding rows, so
 * m_table exists by the time rows are added.
 */
package powerview;

import static org.junit.Assert.*;
import static powerview.TestSupport.row;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.junit.Test;

public class AlarmTableTest {

	/**
	 * Builds an unconfirmed Limit row with priority 2 named 紧急 in red. setColumnData runs last,
	 * after the fields it copies are set; the first test calls it again after attaching a group,
	 * so columns reflect the fields only as of that call.
	 */
	static AlarmData alarm(String time,String content){
		AlarmData data = new AlarmData();
		data.setAlarmType("Limit");
		data.setAlarmPriority(2,"紧急",Color.red);
		data.m_date = "2026-12-17";
		data.m_time = time;
		data.m_content = content;
		data.m_status = "告警";
		data.setColumnData();
		return data;
	}

	static PowerViewSysAlarm panel(AlarmData... rows){
		PowerViewSysAlarm panel = new PowerViewSysAlarm();
		panel.createTable();
		for(AlarmData row : rows)
			panel.m_data.m_vector.add(row);
		return panel;
	}

	/**
	 * Reads every displayed column of one row through JTable.getValueAt, so the result is what the
	 * table model hands the view.
	 */
	static String[] shown(JTable table,int row){
		String[] text = new String[table.getColumnCount()];
		for(int i = 0;i<text.length;i++)
			text[i] = (String)table.getValueAt(row,i);
		return text;
	}

	@Test
	public void rowShowsItsTextInTheDisplayedColumns(){
		AlarmData data = alarm("10:16:00.120","101间隔 测量 101A相电流 越上限");
		cAlarmGroup group = new cAlarmGroup();
		group.mGroupName = "越限告警";
		data.setAlarmGroup(group);
		data.setColumnData();
		PowerViewSysAlarm panel = panel(data);
		// The type set as "Limit" is shown as "limit", and the third column is the name of the
		// attached group.
		assertArrayEquals(new String[]{"limit","紧急","越限告警","2026-12-17","10:16:00.120","101间隔 测量 101A相电流 越上限","告警"},
			shown(panel.m_table,0));
		// m_column holds more entries than the table shows; as asserted, index 2 is the confirm
		// state, 14 the ack user and 16 the ack note.
		assertEquals("未确认",data.m_column[2]);
		data.setAckUser("admin");
		data.setAckNote("已处理");
		// Status 1 marks the row confirmed, which flips getStatus and column 2 from 未确认 to 已确认.
		data.setChangeStatus(1);
		assertTrue(data.getStatus());
		assertEquals("已确认",data.m_column[2]);
		assertEquals("admin",data.m_column[14]);
		assertEquals("已处理",data.m_column[16]);
	}

	@Test
	public void headerClickSortsAndSecondClickReverses(){
		PowerViewSysAlarm panel = panel(alarm("10:00:02.000","b"),alarm("10:00:01.000","a"),alarm("10:00:03.000","c"));
		JTable table = panel.m_table;
		// The click point is 5 pixels inside column 4 (time) at height 5, so it falls on that
		// column's header.
		int x = table.getCellRect(0,4,true).x+5;	//时间
		MouseEvent click = new MouseEvent(table.getTableHeader(),MouseEvent.MOUSE_CLICKED,0,0,x,5,1,false);
		// The listener is an inner class of the panel's data model and is called directly, not
		// through Swing's event dispatch.
		AlarmTableData.ColumnListener listener = panel.m_data.new ColumnListener(table);
		listener.mouseClicked(click);
		// The first click sorts by time ascending: 10:00:01 (a) comes first and 10:00:03 (c) last;
		// the second click reverses that order.
		assertEquals("a",row(panel,0).m_content);
		assertEquals("c",row(panel,2).m_content);
		listener.mouseClicked(click);
		assertEquals("c",row(panel,0).m_content);
		assertEquals("a",row(panel,2).m_content);
	}

	@Test
	public void typeNameRoundTrip(){
		AlarmData data = new AlarmData();
		// setAlarmType takes these names in any case and sets m_nType to index+1, so "LIMIT" gives
		// 3; getTypeName maps the code back to the lowercase name.
		String[] names = {"soe","cos","limit","sys"};
		for(int i = 0;i<names.length;i++){
			data.setAlarmType(names[i].toUpperCase());
			assertEquals(i+1,data.m_nType);
			assertEquals(names[i],data.getTypeName(data.m_nType));
		}
		// A name outside the four gives code 0.
		data.setAlarmType("other");
		assertEquals(0,data.m_nType);
	}

	@Test
	public void rendererUsesPriorityColourAndConfirmedBackground(){
		AlarmData plain = alarm("10:00:01.000","a");
		// With no row colour, the renderer falls back to the colour given to its constructor
		// (green); the other row keeps its priority red.
		plain.m_color = null;
		AlarmData red = alarm("10:00:02.000","b");
		PowerViewSysAlarm panel = panel(plain,red);
		JTable table = panel.m_table;
		ColoredTableCellRenderer renderer = new ColoredTableCellRenderer(Color.green);
		assertEquals(Color.green,renderer.getTableCellRendererComponent(table,"a",false,false,0,0).getForeground());
		assertEquals(Color.red,renderer.getTableCellRendererComponent(table,"b",false,false,1,0).getForeground());
		assertNotEquals(ColoredTableCellRenderer.mAckColor,renderer.getBackground());
		// Once row 1 is confirmed, rendering it gives the shared acknowledged background.
		red.setChangeStatus(1);
		assertEquals(ColoredTableCellRenderer.mAckColor,renderer.getTableCellRendererComponent(table,"b",false,false,1,0).getBackground());
	}
}
