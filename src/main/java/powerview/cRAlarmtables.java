package powerview;

/**
 * 实时告警表 of the main window: takes the alarm thread's events like the system alarm panel,
 * but registers as one of the thread's alarm windows.
 */
public class cRAlarmtables extends PowerViewSysAlarm {
	public void setMainWin(PowerView mainWin){
		mInterface = mainWin;
		mlstGroup = mInterface.mAlarmGroupManage.mlstAlarmGroup;
		mInterface.mAlarmThread.addAlarmWin(this);
	}
}
