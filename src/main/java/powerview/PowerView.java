/*
 * Main frame and startup. The constructor reads a UTF-8 properties file, opens the main database
 * and an optional local one, and parses the alarm group files that sit beside the properties file.
 * It then builds the system alarm dialog and the real-time and history tables, each wired to this
 * frame and the alarm thread. start() shows the frame, runs the login loop and hands control to
 * the alarm thread. The toolbar's group box, kind box and confirm-all button route through
 * actionPerformed to the two tables.
 */
package powerview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * PowerView 主窗口: reads the settings, opens the databases and the SCADA server, loads the alarm
 * configuration and joins the alarm thread to the alarm windows.
 */
public class PowerView extends JFrame implements ActionListener {
	public ScadaObject mScadaObj;
	public RealTimeDB mDB;
	public PowerViewMysqlDB mMysqlDB;
	public PowerViewMysqlDB mMysqlDB_Local;
	public boolean mLocalDBFlag;
	public String mServerName;
	public String mLastEventPoint;		//最新事件输出点
	public String mCurrentUser;
	public boolean mSingleLogin;
	public boolean mAutoShowAlarmFlag;
	public URL mSystemURL;				//配置目录
	public HashMap mCurrentWinMap = new HashMap();
	public PowerViewAlarmThread mAlarmThread;
	public PowerViewAlarmGroup mAlarmGroupManage;
	public PowerViewSysAlarm mSysAlarm;
	public cRealAlarm mRealAlarmDlg;
	public cRAlarmtables mRealTable;
	public cHAlarmtables mHisTable;
	JComboBox mGroupBox = new JComboBox();
	JComboBox mKindBox = new JComboBox(new String[]{"全部","soe","cos","limit","sys"});
	JButton mConfirmAllButton = new JButton("全部确认");

	public PowerView(String configFile) throws Exception{
		super("PowerView");
		Properties p = new Properties();
		try(FileInputStream in = new FileInputStream(configFile)){
			// The file is read through a UTF-8 reader so that Chinese values survive;
			// Properties.load with an InputStream would use ISO-8859-1.
			p.load(new InputStreamReader(in,"UTF-8"));
		}
		String user = p.getProperty("db.user");
		String password = p.getProperty("db.password");
		mMysqlDB = new PowerViewMysqlDB(p.getProperty("db.url"),user,password);
		// parseBoolean gives false for a missing key, so no local database is opened unless
		// localdb.flag is "true".
		mLocalDBFlag = Boolean.parseBoolean(p.getProperty("localdb.flag"));
		if(mLocalDBFlag)
			mMysqlDB_Local = new PowerViewMysqlDB(p.getProperty("localdb.url"),user,password);
		mServerName = p.getProperty("server.name");
		mLastEventPoint = p.getProperty("lastevent.point");
		mSingleLogin = Boolean.parseBoolean(p.getProperty("login.single"));
		mAutoShowAlarmFlag = Boolean.parseBoolean(p.getProperty("alarm.autoshow"));
		// This is the config file's directory as a URL ending in "/", so relative names resolve
		// inside it; config/powerview.properties, for example, leads to config/alarmgroup.xml.
		mSystemURL = new File(configFile).getAbsoluteFile().getParentFile().toURI().toURL();
		mScadaObj = new ScadaObject(p.getProperty("scada.eventfile"));
		mDB = new RealTimeDB(mMysqlDB.mRealDB);

		// The groups and the alarm thread must exist before the windows below, whose setMainWin
		// reads mAlarmGroupManage.mlstAlarmGroup and registers with mAlarmThread.
		mAlarmGroupManage = new PowerViewAlarmGroup();
		mAlarmGroupManage.parserXML(new URL(mSystemURL,"alarmgroup.xml").toString(),new URL(mSystemURL,"popwin.xml").toString());
		mAlarmThread = new PowerViewAlarmThread();
		mAlarmThread.setMainWin(this);

		//系统告警窗口
		mRealAlarmDlg = new cRealAlarm(this);
		mSysAlarm = new PowerViewSysAlarm();
		mSysAlarm.mPath = new URL(mSystemURL,"sound/").toString();
		mSysAlarm.setMainWin(this);
		mSysAlarm.setParentWin(mRealAlarmDlg);
		mSysAlarm.Start();
		mRealAlarmDlg.getContentPane().add(mSysAlarm);

		mRealTable = new cRAlarmtables();
		mRealTable.setMainWin(this);
		mRealTable.setParentWin(mRealAlarmDlg);
		mRealTable.Start();
		mHisTable = new cHAlarmtables();
		mHisTable.setMainWin(this);
		mHisTable.setParentWin(mRealAlarmDlg);
		mHisTable.Start();

		// Item 0 is a heading, so the group names start at index 1.
		mGroupBox.addItem("告警组");
		for(int i = 0;i<mAlarmGroupManage.mlstAlarmGroup.size();i++){
			mGroupBox.addItem(((cAlarmGroup)mAlarmGroupManage.mlstAlarmGroup.get(i)).mGroupName);
		}
		mGroupBox.addActionListener(this);
		mKindBox.addActionListener(this);
		mConfirmAllButton.addActionListener(this);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(new JLabel("告警组:"));
		bar.add(mGroupBox);
		bar.add(new JLabel("历史告警类型:"));
		bar.add(mKindBox);
		bar.add(mConfirmAllButton);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,mRealTable,mHisTable);
		split.setResizeWeight(0.5);
		getContentPane().add(bar,BorderLayout.NORTH);
		getContentPane().add(split,BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(1000,700);
	}

	public void actionPerformed(ActionEvent e){
		if(e.getSource() == mGroupBox){
			Vector lstGroup = new Vector();
			lstGroup.add(mGroupBox.getSelectedItem());
			// Both tables get a one-element list holding the selected name.
			mRealTable.queryTableData(lstGroup);
			mHisTable.queryTableData(lstGroup);
		}else if(e.getSource() == mKindBox){
			// Index 0 is "全部", and indexes 1 to 4 follow the same order as AlarmData's type codes.
			mHisTable.getHisData(mAlarmThread.getUnConfirmData(),mKindBox.getSelectedIndex());
		}else if(e.getSource() == mConfirmAllButton){
			// Reuses the real-time table's confirm-all menu action.
			mRealTable.mnuConfirmAll.doClick();
		}
	}

	public int getScreenWidth(){
		return PowerViewUtil.getScreenWidth();
	}

	public int getScreenHeight(){
		return PowerViewUtil.getScreenHeight();
	}

	//登录,读历史告警,恢复未确认告警,启动告警线程
	public void start(){
		setVisible(true);
		cUserLogin login = new cUserLogin(mRealAlarmDlg);
		login.setMainWin(this);
		login.setLoginType(1);
		login.setOPType(0);
		login.setLocationRelativeTo(this);
		// The modal dialog blocks inside setVisible. mClickOK is reset each time, so Cancel ends
		// the loop, while OK with a failed check shows the dialog again.
		do{//密码错误时重新登录,取消则不登录
			login.mClickOK = false;
			login.setVisible(true);
		}while(login.mClickOK && !login.mCheckOK);
		// After Cancel, mCurrentUser stays null, yet the steps below still run.
		if(login.mClickOK && login.mCheckOK)
			mCurrentUser = login.getUser();
		// History is loaded before unconfirmed alarms are restored and before the thread starts.
		mHisTable.getHisData(mAlarmThread.getUnConfirmData(),0);
		mAlarmThread.recoveryAlarmData();
		mAlarmThread.startThread();
	}

	public static void main(String[] args) throws Exception{
		// Without an argument, the config path is taken relative to the working directory.
		new PowerView(args.length > 0 ? args[0] : "config/powerview.properties").start();
	}
}
