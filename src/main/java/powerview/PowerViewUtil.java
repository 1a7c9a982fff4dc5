package powerview;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * 公用函数: colours, screen size, users, system events and the graphic display windows.
 */
public class PowerViewUtil {

	//颜色 #RRGGBB
	public static Color getColor(String value){
		return Color.decode(value);
	}

	public static int getScreenWidth(){
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	public static int getScreenHeight(){
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	//用户权限不低于操作类型
	public static boolean checkUserPriority(PowerView view,String user,int opType){
		if(user == null) return false;
		return view.mMysqlDB.getUserPriority(user) >= opType;
	}

	//写系统事件
	public static void insertSysEvent(PowerView view,int type,String level,String content){
		PowerViewMysqlDB db = view.mLocalDBFlag ? view.mMysqlDB_Local : view.mMysqlDB;
		db.insertSysEvent(view.mServerName,String.valueOf(type),level,content);
	}

	/**
	 * The HMI's graphic displays are not part of the alarm module: this opens a plain window
	 * titled with the display id, kept in view.mCurrentWinMap while it is open.
	 */
	public static void openWindow(final PowerView view,int winid,Window owner){
		final Integer key = new Integer(winid);
		JDialog win = (JDialog)view.mCurrentWinMap.get(key);
		if(win == null){
			win = new JDialog(owner,"画面 "+winid);
			win.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			win.setSize(400,300);
			win.addWindowListener(new WindowAdapter(){
				public void windowClosed(WindowEvent e){
					view.mCurrentWinMap.remove(key);
				}
			});
			view.mCurrentWinMap.put(key,win);
		}
		win.setVisible(true);
		win.toFront();
	}
}
