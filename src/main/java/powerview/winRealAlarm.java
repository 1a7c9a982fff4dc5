package powerview;

import javax.swing.JFrame;

/**
 * 告警窗口 of the alarm panels' own main methods; closing it ends the program.
 */
public class winRealAlarm extends JFrame {
	public winRealAlarm(){
		super("告警");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
