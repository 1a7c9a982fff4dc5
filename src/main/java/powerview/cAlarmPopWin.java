package powerview;

import java.util.Vector;

/**
 * 弹出窗口: the display opened when an alarm of one of its groups arrives.
 */
public class cAlarmPopWin {
	public int mPopWinID;
	public Vector mlstGroup = new Vector();		//告警组名
}
