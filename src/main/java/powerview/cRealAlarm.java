package powerview;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * 实时告警窗口: the non-modal window that holds the system alarm panel.
 */
public class cRealAlarm extends JDialog {
	public cRealAlarm(Frame owner){
		super(owner,"实时告警",false);
		setSize(900,300);
	}
}
