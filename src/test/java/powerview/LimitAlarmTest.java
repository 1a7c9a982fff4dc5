/*
 * Checks that a polled limit event is stored as kind "limit" under point 2, and that loading
 * history into the history table with kind 3 builds content from bay, group, description and alarm
 * name.
 */
package powerview;

import static org.junit.Assert.*;
import static powerview.TestSupport.*;

import org.junit.Test;

public class LimitAlarmTest {

	@Test
	public void limitEventStoredLocallyKeepsItsPoint() throws Exception{
		PowerView view = newView();
		poll(view,IA_HIGH);
		hisAlarmData stored = (hisAlarmData)history(view).get(0);
		assertEquals("limit",stored.m_szAlarmType);
		assertEquals(2,stored.m_nPointID);
	}

	@Test
	public void historyLimitRowNamesItsGroup() throws Exception{
		PowerView view = newView();
		poll(view,IA_HIGH);
		view.mHisTable.getHisData(history(view),3);
		AlarmData data = (AlarmData)view.mHisTable.m_data.m_vector.get(0);
		assertEquals("101间隔 测量 101A相电流 越上限",data.m_content);
	}
}
