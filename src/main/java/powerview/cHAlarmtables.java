package powerview;

import javax.swing.event.TableModelEvent;

/**
 * 历史告警表 of the main window: the history rows, and the alarms cleared from the real-time
 * tables.
 */
public class cHAlarmtables extends PowerViewSysHisAlarm {
	public void setMainWin(PowerView mainWin){
		super.setMainWin(mainWin);
		mInterface.mAlarmThread.addHistoryAlarmWin(this);
	}

	//加在表的最上面
	public void insertHisAlarmData(AlarmData data){
		m_data.m_vector.insertElementAt(data,0);
		m_data.m_saveData.insertElementAt(data,0);
		m_table.tableChanged(new TableModelEvent(m_data));
		m_table.repaint();
	}
}
