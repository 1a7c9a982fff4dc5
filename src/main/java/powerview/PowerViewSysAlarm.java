/*
 * Shows incoming real-time alarms in a table, lets an operator confirm or clear them, plays one
 * looping sound per sound file, and opens configured windows once a second. getRealData turns each
 * RealAlarmData into an AlarmData and drops it when bay, station or group is "unknown";
 * handleRealData puts it first in the table, keeps only 100 alarms, queues pop-up windows and
 * counts sound users. alarmConfirm writes the acknowledgement to the history database, may send it
 * to the SCADA object, and counts the sound down; alarmRemove hands removed alarms to the history
 * windows. mhAlarmSound holds one count of unconfirmed users for each sound file, and the clip
 * stops when its count reaches zero. The expected call order is setMainWin, then setParentWin
 * (which reads mInterface and mlstGroup), then Start.
 */
package powerview;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * 显示用户告警表窗口
 */


public class PowerViewSysAlarm extends JPanel implements ActionListener , Runnable
{
	//界面
	protected Thread update_thread;			//界面刷新线程
	protected JTable	m_table;			//告警表

  	/**
  	 * Table model with two lists, both newest first: m_saveData holds every kept alarm (100 at
  	 * most, see handleRealData), and m_vector holds the rows shown, which queryTableData may
  	 * filter.
  	 */
  	protected AlarmTableData	m_data;
  	/**
  	 * Sound file name mapped to an Integer count of unconfirmed alarms using it; the clip loops
  	 * while the count is above zero.
  	 */
  	public HashMap		mhAlarmSound;      //已经播放的声音文件
  	/**
  	 * One AudioClip per sound file name, created the first time handleRealData needs it and then
  	 * reused by every alarm with that file.
  	 */
  	public HashMap		mhAlarmClip = new HashMap();      //每个声音文件共用的播放对象
  	/**
  	 * Model column index mapped to header text; createTable passes the whole map to the model.
  	 */
  	public HashMap 		mColumnList = new HashMap();      //列表信息
  	/**
  	 * Model column indices to display; createTable adds a view column only for indices found here.
  	 */
  	public Vector 		mlstColumn;       //要显示的列表信息
  	/**
  	 * Set when a new alarm's group carries pop-up windows; refreshWindow clears it after opening
  	 * them.
  	 */
  	public boolean		mWinRefreshFlag;
  	public cRealAlarm   mParentDialog;
  	public cAlarmConfirmWin mConfirmWin;

  	public PowerView mInterface;		//主界面
  	/**
  	 * Set by handleRealData for each new alarm and cleared by refreshWindow, so bursts of alarms
  	 * are handled in at most one pass per second.
  	 */
  	public boolean mNewAlarmFlag;
	JPopupMenu	mnuTable;
	JMenuItem	mnuConfirm;
	JMenuItem 	mnuConfirmGroup;
	JMenuItem 	mnuConfirmAll;
	JMenuItem   mnuClear;
	JMenuItem   mnuConfig;
  	/**
  	 * Point of the last right click, recorded by showMenu.
  	 */
  	public int  mCurrentPosX;
  	public int  mCurrentPosY;
  	public Vector mlstGroup = new Vector() ;
  	/**
  	 * Window ids to open on the next refresh; handleRealData empties it for every new alarm, so
  	 * only the last alarm's group windows remain.
  	 */
  	public Vector mlstShowWin = new Vector();
  	public Color mTableBackColor;
  	public Color mTableFrontColor = Color.black;
  	/**
  	 * Prefix joined directly to the sound file name to build the clip URL, so it must end with a
  	 * separator.
  	 */
  	public String mPath;
  	public String mElementName;

	/**
	 * Fills only the column map and the default selection (columns 0, 1, 3, 4, 5, 12, 13); no
	 * Swing objects exist until createTable runs.
	 */
	public PowerViewSysAlarm( ) {

		mhAlarmSound = new HashMap();
		mWinRefreshFlag = false;
		mlstColumn = new Vector();
		mNewAlarmFlag = false;

		//tabel
        mColumnList.put(new Integer(0), "类型");
        mColumnList.put(new Integer(1), "告警优先级");
		mColumnList.put(new Integer(2), "确认状态");
		mColumnList.put(new Integer(3), "告警组");
		mColumnList.put(new Integer(4), "日期");
		mColumnList.put(new Integer(5), "时间");
		mColumnList.put(new Integer(6), "站名");
		mColumnList.put(new Integer(7), "间隔名");
		mColumnList.put(new Integer(8), "组");
		mColumnList.put(new Integer(9), "设备");
		mColumnList.put(new Integer(10), "点");
		mColumnList.put(new Integer(11), "描述");
		mColumnList.put(new Integer(12), "内容");
		mColumnList.put(new Integer(13), "状态");
		mColumnList.put(new Integer(14), "操作员");
		mColumnList.put(new Integer(15), "确认时间");
		mColumnList.put(new Integer(16), "备注");
		mColumnList.put(new Integer(17), "告警值");
		mColumnList.put(new Integer(18), "告警类型");
		mColumnList.put(new Integer(19), "事件类型");
		mColumnList.put(new Integer(20), "级别");

		// 类型,优先级,告警组,日期,时间,内容,状态
		mlstColumn.add(new Integer(0));
		mlstColumn.add(new Integer(1));
		mlstColumn.add(new Integer(3));
		mlstColumn.add(new Integer(4));
		mlstColumn.add(new Integer(5));
	    mlstColumn.add(new Integer(12));
	    mlstColumn.add(new Integer(13));

	}

	/**
	 * Builds the table before the thread starts, because new alarms and refreshWindow rely on
	 * m_table and m_data already existing.
	 */
	public void Start(){
	    // create the table
	    createTable();

	    // create the update thread
	    update_thread = new Thread(this);	//根据实时数据库刷新表
	    update_thread.start();
	}

	/**
	 * Every menu action first requires a logged-in user name; otherwise a warning is shown and
	 * nothing changes.
	 */
	public void actionPerformed( ActionEvent e ) {
		if(mInterface.mCurrentUser == null || mInterface.mCurrentUser.length() == 0){
			JOptionPane.showMessageDialog(this.mParentDialog, "请先登录!",
					"", JOptionPane.WARNING_MESSAGE, null);
			return;
		}
		if ( e.getSource() == mnuConfirm ) {
			int row = m_table.getSelectedRow();
			if(row == -1){//未选中
				return;
			}
			alarmConfirm(row,null,false);
		}else if (e.getSource() == mnuConfirmGroup){
			groupConfirm();
		}else if (e.getSource() == mnuConfirmAll){
			allConfirm();
		}else if (e.getSource() == mnuClear){
			int[] rows = m_table.getSelectedRows();
			// Row numbers are looked up in a copy, so removing one alarm from m_vector does not
			// shift the rows still to be read.
			Vector lstData = (Vector)m_data.m_vector.clone();
			AlarmData data = null;
			for(int i = 0;i< rows.length;i++){
				data = (AlarmData)lstData.get(rows[i]);
				alarmRemove(data);
			}
		}
		m_table.repaint();
	}

	/**
	 * Appends every id without checking for duplicates, unlike addShowWin.
	 */
	public void addShowPopWin(Vector lstWin){
		if(lstWin == null || lstWin.size() == 0){
			return;
		}
		for(int i = 0;i<lstWin.size();i++){
			mlstShowWin.add(lstWin.get(i));
		}
	}

	/**
	 * Adds the window id only if a linear scan finds it is not already queued.
	 */
	public void addShowWin(int winid){
		int id = 0;
		for(int i = 0;i<mlstShowWin.size();i++){
			id = ((Integer)mlstShowWin.get(i)).intValue();
			if(id == winid){
				return;
			}
		}
		mlstShowWin.add(new Integer(winid));
	}

	/**
	 * 需要判断多操作权限  confirm权限
	 * 确认告警
	 * @param row
	 * @param note
	 * @param multiAck
	 */
	public void alarmConfirm(int row,String note,boolean multiAck){

		if(row > m_data.m_vector.size()){
			return ;
		}
		AlarmData data = (AlarmData)m_data.m_vector.get(row);
		if(data == null){
			return ;
		}

		// An alarm that is already confirmed returns here, so confirming it twice writes no second
		// history record and does not count its sound down twice.
		if(data.getStatus()){//已经确认过一次
			return;
		}
		//当多点确认时,不需要用户登录,否则次数太多
		if (!multiAck) {
			if (!checkUser()) {
				return;
			}

			//检查权限
			if (!checkUserConfirmLevel(data)) {
				return;
			}
		}

		// The confirm window is filled for this alarm; the flag read right after show() tells
		// whether the operator pressed OK.
		if(!multiAck){//单点确认
			mConfirmWin.setCurrentAlarmGroup(data.m_alarmGroupName);
			mConfirmWin.setConfirmOutput(data.m_confirmOutput);
			mConfirmWin.setCurrentAlarm(data.m_describ);
			mConfirmWin.show();

			if(!mConfirmWin.mOkFlag){//未确定
				return;
			}

			// The flag and the note field are reset so that the next use of the shared confirm
			// window starts empty and unconfirmed.
			mConfirmWin.mOkFlag = false;
			data.setAckNote(mConfirmWin.getConfirmNote());
			mConfirmWin.note_field.setText("");
		}else{
			data.setAckNote(note);
		}

		data.setAckUser(mInterface.mCurrentUser);	//用户名
		Timestamp time = new Timestamp(System.currentTimeMillis());//确认时间
		data.setAckTime(time.toString());
		// Change status 1 makes the renderer draw the confirmed row in a different background.
		data.setChangeStatus(1);	//改变背景颜色

		hisAlarmData  hisdata = new hisAlarmData();

		// GetGLPTID writes the point id into this one-element array, which is used here as an
		// output parameter.
		long[] nPointID = new long[1];
		mInterface.mDB.GetGLPTID(data.m_ptinx, nPointID);

		hisdata.m_szAlarmType = data.getTypeName(data.m_nType);
		hisdata.m_nPointID = nPointID[0];
		hisdata.m_bAckFlag = true;
		hisdata.m_szNote = data.m_acknote;
		hisdata.m_szUser = data.m_user;
		hisdata.m_szDateTime = data.m_acktime;
		hisdata.m_szDate = data.m_date;
		// m_time must contain a '.'. The text before the dot is stored as the time and the text
		// after it is parsed as integer milliseconds, so "10:15:30.125" gives "10:15:30" and 125,
		// and "10:15:30." (an event without milliseconds) gives 0.
		String[] tmp = data.m_time.split("\\.");
		hisdata.m_szTime =tmp[0];
		hisdata.m_nMSecond = tmp.length > 1 ? Integer.parseInt(tmp[1]) : 0;
		//插入历史数据库
		if(!mInterface.mLocalDBFlag){//不是本机数据库
			if(mInterface.mMysqlDB != null){
				mInterface.mMysqlDB.updataHisEventData(hisdata);
			}
		}else{
			if(mInterface.mMysqlDB_Local != null){
				mInterface.mMysqlDB_Local.updataHisEventData(hisdata);
			}
		}

		//如果多点确认,则不需要向服务器发送告警确认命令.
		if(!multiAck){
			sendAlarmAck(data.m_ptinx);
		}

		// Auto-remove alarms leave the table on confirmation and are handed to the history windows
		// by alarmRemove.
		if(data.mAutoRemoveFlag){//自动移除
			alarmRemove(data);
		}

		//取消告警声音
		if (data.mAudioFile != null) {
			Integer count = (Integer)mhAlarmSound.get(data.mAudioFile);
			int n = count.intValue();
			if (n <= 1) {
				data.mAudioClip.stop();//停止播放
				count = new Integer(0);
			}else{
				n--;
				count = new Integer(n);
			}
			mhAlarmSound.put(data.mAudioFile, count);
		}
	}

	/**
	 * 移除告警
	 * @param data
	 */
	public void alarmRemove(AlarmData data){
		// Removes the alarm from both lists, gives up its sound share, refreshes the table and
		// then copies it into every history alarm window of the alarm thread.
		if(data == null){
			return;
		}
		m_data.m_vector.removeElement(data);
		m_data.m_saveData.removeElement(data);
		releaseSound(data);

		m_table.tableChanged(new TableModelEvent(m_data));
		m_table.repaint();

		if(mInterface.mAlarmThread != null){//移除的告警加入历史告警窗口
			for(int i = 0;i<mInterface.mAlarmThread.getHisAlarmWin().size();i++){
				cHAlarmtables hisWin = (cHAlarmtables)mInterface.mAlarmThread.getHisAlarmWin().get(i);
				hisWin.insertHisAlarmData(data);
			}
		}
	}

	/**
	 * An unconfirmed alarm that leaves the table, cleared or dropped past 100, gives up its share
	 * of the sound count as a confirm does; the last share stops the clip. It then holds no sound
	 * file, so a history table that confirms it later counts nothing down again.
	 */
	public void releaseSound(AlarmData data){
		if(data.getStatus() || data.mAudioFile == null)
			return;
		int n = ((Integer)mhAlarmSound.get(data.mAudioFile)).intValue();
		if(n <= 1)
			data.mAudioClip.stop();
		mhAlarmSound.put(data.mAudioFile, new Integer(n > 1 ? n - 1 : 0));
		data.mAudioFile = null;
	}

	/**
	 * 全部确认
	 */
	public void allConfirm(){
		// One login and one note cover every alarm. The copy is walked because an auto-remove
		// alarm leaves m_vector while it is confirmed, so each index is found again with indexOf.
		if(!checkUser())
			return;

		mConfirmWin.show();

		if(!mConfirmWin.mOkFlag){//未确定
			return ;
		}

		mConfirmWin.mOkFlag = false;

		String note = mConfirmWin.getConfirmNote();

		Vector lstAlarm = (Vector)m_data.m_vector.clone();
		AlarmData data = null;
		int index = 0;

		for(int i = 0;i<lstAlarm.size();i++){
			data = (AlarmData)lstAlarm.get(i);
			if(data == null){
				continue;
			}
			index = m_data.m_vector.indexOf(data);
			if(index >=0 ){
				alarmConfirm(index,note,true);
			}
		}
	}

	/*
	 * 检查用户权限
	 */
	public boolean checkUser(){
		boolean bRet = false;

		// The same operation code goes to the priority check and to the login dialog.
		int mOpType = 5;

		// In single-login mode, a current user with enough priority is accepted without a dialog.
		if(mInterface.mSingleLogin && PowerViewUtil.checkUserPriority(mInterface, mInterface.mCurrentUser, mOpType)){
			return true;
		}
		// Otherwise a login dialog is shown centered on the screen; a cancel returns false with no
		// log entry, and a failed or successful login is recorded as a system event.
		cUserLogin userLogin = new cUserLogin(mParentDialog);
	    userLogin.setMainWin(mInterface);
	    userLogin.setLoginType(1);//普通登录
	    userLogin.setOPType(mOpType);
	    userLogin.setLocation((int) (mInterface.getScreenWidth() / 2.0 - userLogin.getWidth() / 2),
	       (int) (mInterface.getScreenHeight() / 2.0 - userLogin.getHeight() / 2)
	    );
	    userLogin.setVisible(true);

	    String szRet = "";
	    if(!userLogin.mClickOK){//没有点OK
		   return false;
	    }

	    if(!userLogin.mCheckOK){
	    		szRet = "登录失败!";
	    		PowerViewUtil.insertSysEvent(mInterface, 0, "警告",userLogin.getUser()+":"+szRet);
	    		return false;
	    }

	    szRet = "用户登录成功!";
	    PowerViewUtil.insertSysEvent(mInterface, 0, "信息",userLogin.getUser()+":"+szRet);
	    bRet = true;

		return bRet;
	}

	/**
	 * 判断用户确认告警的权限
	 * @param data
	 * @return
	 */
	public boolean checkUserConfirmLevel(AlarmData data) {
		// Always true, so checkUser is the only gate on single confirmation.
		boolean bRet = true;
		return bRet;
	}

    /**
     * First called to create the table panel window.
     */
    public void createTable() {
	    setLayout( new BorderLayout() );

		mnuTable = new JPopupMenu();

		mnuConfirm = new JMenuItem("确认");
		mnuConfirm.setFont(new Font("宋体", Font.PLAIN, 12));
		mnuConfirm.setBorder(null);
		mnuConfirm.addActionListener( this );
		mnuTable.add(mnuConfirm);
		mnuTable.addSeparator();

			mnuConfirmGroup = new JMenuItem("组确认");
			mnuConfirmGroup.setFont(new Font("宋体", Font.PLAIN, 12));
			mnuConfirmGroup.setBorder(null);
			mnuConfirmGroup.addActionListener( this );
			mnuTable.add(mnuConfirmGroup);
			mnuTable.addSeparator();
			// 全部确认菜单项只注册监听,不加入弹出菜单
			mnuConfirmAll = new JMenuItem("全部确认");
			mnuConfirmAll.setFont(new Font("宋体", Font.PLAIN, 12));
			mnuConfirmAll.setBorder(null);
			mnuConfirmAll.addActionListener( this );

		mnuClear = new JMenuItem("告警清除");
		mnuClear.setFont(new Font("宋体", Font.PLAIN, 12));
		mnuClear.setBorder(null);
        mnuClear.addActionListener(this);
        mnuTable.add(mnuClear);

		m_data = new AlarmTableData();
		m_data.setColumnItem(mColumnList);
		m_data.setSelectColumn(mlstColumn);

		m_table = new JTable();
		m_table.setFont(new Font("宋体", Font.PLAIN, 12));
		m_table.setBackground(mTableBackColor);
		// Automatic columns are off, so only the columns added in the loop below appear; each
		// keeps its model index k even when earlier columns are skipped.
		m_table.setAutoCreateColumnsFromModel( false );
		m_table.setModel(m_data);

	    //use a special renderer for colours
	    DefaultTableCellRenderer colour_renderer = new ColoredTableCellRenderer(Color.black);
	    // The coloured renderer becomes the default for every column whose class is Object.
	    m_table.setDefaultRenderer(Object.class, colour_renderer);

	    //set the column widths
	    for(int k = 0; k < m_data.m_columns.size(); k++) {
    		boolean flag = false;
	        ColumnData column_data = (ColumnData)m_data.m_columns.get(k);
		    // Each column gets its own renderer, so each keeps its own alignment.
		    DefaultTableCellRenderer column_renderer = new ColoredTableCellRenderer(Color.black);
		    column_renderer.setHorizontalAlignment(column_data.m_alignment);
		    TableColumn column = new TableColumn(k, column_data.m_width, column_renderer, null);

		    // Linear search of the selected indices for model column k.
		    for( int i=0; i < mlstColumn.size(); i++ ) {//查看是否需要显示
		    		int         selected = ((Integer)mlstColumn.get(i)).intValue();
				if( k == selected ) {
		        	flag = true;
		        	break;
				}
		    }

		    if (flag) {
		    		m_table.addColumn(column);
		    }
	    }
	    // Widths are set by view position; with the default seven columns, positions 5 and 6 are
	    // 内容 and 状态 (model 12 and 13), so at least seven columns must be shown.
	    TableColumn column = m_table.getColumnModel().getColumn(0);
		column.setPreferredWidth(100);

	    column = m_table.getColumnModel().getColumn(5);
		column.setPreferredWidth(500);

		column = m_table.getColumnModel().getColumn(6);
		column.setPreferredWidth(80);

	    JTableHeader header = m_table.getTableHeader();
	    header.setFont(new Font("宋体", Font.PLAIN, 12));
	    header.setUpdateTableInRealTime(true);
	    // Header clicks go to the model's ColumnListener; because reordering is off, view
	    // positions stay in the order the columns were added.
	    header.addMouseListener(m_data.new ColumnListener(m_table));
	    header.setReorderingAllowed(false);

	    JScrollPane ps = new JScrollPane();
	    ps.getViewport().add(m_table);
	    this.add(ps );
		m_table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// isMetaDown is true for a right-button click, so only right clicks open the menu.
				if (e.isMetaDown()) {
					//弹出菜单
					showMenu(e);
				}
			}
		});

	    setVisible(true);
    }

    /*得到告警组*/
    public cAlarmGroup getAlarmGroup(AlarmData data){
    	// A group configured for the point index takes priority over one configured for the alarm
    	// type; the result is null when neither exists or there is no group manager.
    	int type =data.m_nType;
    	String ptinx =data.m_ptinx;
    	cAlarmGroup group = null;
		if(mInterface.mAlarmGroupManage != null){
			group = mInterface.mAlarmGroupManage.getAlarmGroup(ptinx);
			if(group == null)
				group =mInterface.mAlarmGroupManage.getAlarmGroup(type);
		}
		return group;
    }

    //得到优先级配置
    public cAlarmLevelData getPriorityData(int nPriority){
    	// Returns null without a main window, and also when the priority has no configured level.
    	if(mInterface == null)
    		return null;
    	cAlarmLevelData data = (cAlarmLevelData)mInterface.mAlarmGroupManage.mhAlarmLevel.get(new Integer(nPriority));
    	return data;
    }

    /**
     * Converts each raw alarm into a table row and passes it to handleRealData in list order, so
     * the last one in mData ends up at the top of the table.
     */
    public void getRealData(Vector mData){
		if(mData == null || mData.size() == 0){
			return;
		}
		int i;
		AlarmData newAlarmData;
		RealAlarmData data;

		for(i=0;i<mData.size();i++){
			data = (RealAlarmData)mData.get(i);

			// 设置告警类型
			String type = data.mType;

			newAlarmData = new AlarmData();
			newAlarmData.setURL(mInterface.mSystemURL);

			//设置告警优先级
			cAlarmLevelData levelData =getPriorityData(data.mAlarmPriority);
			// Without a level configured for its priority, the alarm keeps the default priority,
			// color and sound (none).
			if(levelData != null){
				newAlarmData.setAlarmPriority(levelData.m_nLevel,levelData.m_szLevelName,levelData.m_LevelColor);
			}

			newAlarmData.setAlarmType(type);
			newAlarmData.m_date = data.mDate;
			newAlarmData.m_time = data.mTime;
			newAlarmData.m_ptinx = data.mPTIndex;
			newAlarmData.m_status = data.mStatus;
			newAlarmData.m_nStatusValue = data.mStatusValue;
			newAlarmData.m_device = data.mDeviceName;

			// 间隔
			newAlarmData.m_bay = data.mBayName;
			// An alarm whose bay, station or group is "unknown" (any letter case) is skipped
			// entirely and never reaches the table.
			if(newAlarmData.m_bay.equalsIgnoreCase("unknown"))
				continue;

			newAlarmData.m_station = data.mStationName;
			//判断
			if(newAlarmData.m_station.equalsIgnoreCase("unknown"))
				continue;
			// 组名
			newAlarmData.m_groupName = data.mGroupName;
			//判断--是否存在告警组
           if(newAlarmData.m_groupName.equalsIgnoreCase("unknown"))
				continue;

               //点描述
			newAlarmData.m_describ = data.mDescribe;

			 // Type 3 alarms take their status from the limit value; a restoring alarm also
			 // records that value. For example, value 12.5 restoring gives status "告警返回 12.5".
			 switch(newAlarmData.m_nType){
				case 3:
					newAlarmData.m_limitType = data.mLimitAlarmTypeName;
					if(data.mLimitAlarmRestore){
						//是否赎回的告警值
						newAlarmData.m_alarmValue = "告警值"+data.mLimitAlarmValue;
						newAlarmData.m_status = "告警返回 "+data.mLimitAlarmValue;
					}else{
						newAlarmData.m_status = "告警 "+data.mLimitAlarmValue;
					}
					break;
				default:
					break;
			 }

			 // Types 1 and 2 end the content with the status, and type 3 ends it with the limit
			 // type name; other types leave the content unset.
			 switch(newAlarmData.m_nType){
				case 1:
				case 2:
					newAlarmData.m_content = newAlarmData.m_bay+" "+newAlarmData.m_groupName+" "+newAlarmData.m_describ+" "+newAlarmData.m_status;
					 break;
				case 3:
					newAlarmData.m_content = newAlarmData.m_bay+" "+newAlarmData.m_groupName+" "+newAlarmData.m_describ+" "+data.mLimitAlarmTypeName;
					break;
				default:
					break;
			 }
			 cAlarmGroup group = getAlarmGroup(newAlarmData);
			 if(group!=null)
			 	newAlarmData.setAlarmGroup(group);
			 // Column data is built only after every field and the group are set, because the
			 // table shows these prepared values.
			 newAlarmData.setColumnData();
			 handleRealData(newAlarmData);
		}
  }

  /**
    * 组确认
    */
   public void groupConfirm(){

	   // One login and one note apply to the chosen group, whose acknowledgement tag is sent once
	   // before the matching rows (group name compared ignoring case) are confirmed locally.
	   if(!checkUser())
			return;

	   mConfirmWin.show();

	   if(!mConfirmWin.mOkFlag){//未确定
		   return ;
	   }
	   mConfirmWin.mOkFlag = false;

	   String note = mConfirmWin.getConfirmNote();
	   String group = mConfirmWin.getConfirmGroup();

		AlarmData data = null;
		int index = 0;

		cAlarmGroup groupData = mInterface.mAlarmGroupManage.getAlarmGroupByName(group);
		if(groupData != null){
			sendAlarmAck(groupData.mGroupAckTag);
		}

		// A copy is walked and indices are looked up again, as in allConfirm, because auto-remove
		// alarms leave m_vector during the loop.
		Vector lstAlarm = (Vector)m_data.m_vector.clone();
		if(lstAlarm == null)
			return ;

		for(int i = 0;i < lstAlarm.size();i++){
			data = (AlarmData)lstAlarm.get(i);
			if (data == null)
				continue;
			if(data.m_alarmGroupName.equalsIgnoreCase(group)){
				index = m_data.m_vector.indexOf(data);
				if(index >= 0)
					alarmConfirm(index,note,true);
			}
		}
   }

    public void handleRealData(AlarmData data){
	    // add the new data
	    m_data.m_vector.insertElementAt(data, 0);
	    m_data.m_saveData.insertElementAt(data, 0);

	    int size = m_data.m_saveData.size();

	    // Only the 100 newest alarms are kept. When the 101st arrives, the oldest one at the end
	    // of the saved list is dropped, and from the shown list too, which a group query may
	    // have made shorter.
	    if(size > 100) {
	        AlarmData oldest = (AlarmData)m_data.m_saveData.remove(size - 1);
	        m_data.m_vector.removeElement(oldest);
	        releaseSound(oldest);
	    }

	    // notify of the update
	    m_table.tableChanged( new TableModelEvent(m_data) );
	    m_table.repaint();
	    mNewAlarmFlag = true;

	    //是否需要启动窗口
	    mlstShowWin.removeAllElements();

	    // Pop-up windows are queued only for alarms that have a group; refreshWindow opens them on
	    // its next pass.
	    if(data.mAlarmGroup != null){
	    	addShowPopWin(data.mAlarmGroup.mlstPopWin);
	    	mWinRefreshFlag = true;
	    }

	    //启动声音
	    cAlarmLevelData levelData = getPriorityData(data.m_nPriority);
	    // Alarms whose priority has no sound file end here, so they hold no sound file and never
	    // touch the counts.
	    if (levelData == null || levelData.m_LevelSound == null) {
			//不需要播放声音
			return ;
		}
	    String filename = levelData.m_LevelSound;
		URL file;

		try{
			file = new URL(mPath+filename);
			AudioClip clip = (AudioClip)mhAlarmClip.get(filename);
			if(clip == null){
				clip = Applet.newAudioClip(file);
				mhAlarmClip.put(filename, clip);
			}
			data.mAudioClip = clip;
			data.mAudioFile = filename;//更新每一个告警点的声音文件

			// The first alarm for a file (count missing or 0) starts the loop at count 1; each
			// later one only adds 1, so the clip is never started twice.
			Integer count = (Integer)mhAlarmSound.get(filename);
			if(count == null || count.intValue() == 0){
				clip.loop();
				count = new Integer(1);
			}else{
				int n = count.intValue();
				count = new Integer(n + 1);
			}
			mhAlarmSound.put(filename, count);
		}catch(Exception e){

		}
    }

	/**
	 * Shows the bare panel in a winRealAlarm dialog without a main window or refresh thread; the
	 * position is computed before pack, from the dialog's size at that point.
	 */
	public static void main( String[] args) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension    	screen_size = tk.getScreenSize();
	    final PowerViewSysAlarm alarm_panel = new PowerViewSysAlarm();
	    alarm_panel.createTable();

	    winRealAlarm dlg = new winRealAlarm();
		dlg.getContentPane().add(alarm_panel,BorderLayout.CENTER);
		dlg.setLocation(screen_size.width/2-dlg.getWidth()/2,screen_size.height/2-dlg.getHeight()/2);
		dlg.pack();
		dlg.show();
	}

	/**
	 * 查询功能
	 * @param lstGroup
	 */
    public void queryTableData(Vector lstGroup) {
    	    // Each query starts again from every saved alarm; with no groups given, all saved
    	    // alarms become the shown list, but the table receives no change event.
    	    m_data.m_vector = (Vector)m_data.m_saveData.clone();
    	    AlarmData data = null;
    	    String szGroupName = null;
    	    Vector mQueryResult = new Vector();
    	    String group = null;

    	    if(lstGroup == null || lstGroup.size() == 0){
    	    		return;
    	    }

        for(int i = 0;i< lstGroup.size();i++) {
	        	group = (String)lstGroup.get(i);

	        	for( int j=0; j<m_data.m_vector.size(); j++ ) {
	        		data = (AlarmData)m_data.m_vector.get(j);
	        		if(data == null)
	        			continue;

	        		// If any requested group is the header text 告警组, all saved alarms are shown
	        		// and the search stops.
	        		if(group.equalsIgnoreCase("告警组")){
	        	        m_table.tableChanged(new TableModelEvent(m_data));
	        	        m_table.repaint();
					    return;
				}

	        		if(data.m_alarmGroupName == null)
	        			continue;

	        		szGroupName = data.m_alarmGroupName;

	        		// Names are compared exactly here, so letter case matters, unlike in
	        		// groupConfirm.
	        		if(szGroupName.equals(group)) {
	        			mQueryResult.add(data);
				}
		    }
	    }

       // Only the shown list is replaced; m_saveData keeps every alarm, so the next query can
       // restore it.
       m_data.m_vector = (Vector)mQueryResult.clone();
       mQueryResult.removeAllElements();

       m_table.tableChanged(new TableModelEvent(m_data));
       m_table.repaint();
    }

    //重要
    public void refreshWindow(){
    	// Does nothing unless a new alarm has arrived since the last pass.
    	if(!mNewAlarmFlag)
    		return ;
    	int winid;
    	// The alarm thread refills mlstShowWin in handleRealData, so a copy is walked here.
    	Vector lstWin = (Vector)mlstShowWin.clone();

    	for(int i = 0;i<lstWin.size();i++){
    		winid = ((Integer)lstWin.get(i)).intValue();
    		PowerViewUtil.openWindow(mInterface, winid, null);
    		// After each opened window, the confirm window is brought forward if it does not have
    		// focus.
    		if(!mConfirmWin.isFocused()){
				mConfirmWin.toFront();
			}
    		mWinRefreshFlag = false;
    	}

    	// If auto-show is enabled, the alarm dialog is shown on every pass that follows new
    	// alarms.
    	if(mInterface.mAutoShowAlarmFlag){//自动显示
    		mParentDialog.show();//显示窗口
    	}
    	mNewAlarmFlag = false;
    }


	/////////////////////////////////////////////////////////////////////////////
  	//                               Threads                                   //
  	/////////////////////////////////////////////////////////////////////////////
    public void run() {
	    // Runs once a second for the life of the program; an interrupt only cuts one sleep short,
	    // and the loop goes on.
	    while(true){
	        try {
	        	refreshWindow();
	        	Thread.sleep(1000);
	        } catch(InterruptedException x) {
	        }
	    }
    }

    /**
     * Sends an acknowledgement for a point or group tag to the SCADA object; does nothing without
     * a main window.
     */
    public void sendAlarmAck(String ptName){
   	 if(mInterface != null){
   		 mInterface.mScadaObj.AlarmAck(ptName, true);
   	 }
    }

	public void setMainWin(PowerView mainWin) {
		mInterface = mainWin;
		// The confirm window later receives this same group list in setParentWin, so this call
		// must come first.
		mlstGroup = mInterface.mAlarmGroupManage.mlstAlarmGroup;
		mInterface.mAlarmThread.addSysAlarmWin(this);
	}

	public void setParentWin(cRealAlarm dialog) {
		mParentDialog = dialog;
		// Creates the shared confirm window that is used by single, group and all confirmation and
		// by refreshWindow.
		mConfirmWin = new cAlarmConfirmWin(mParentDialog);
		mConfirmWin.setMainView(mInterface);
		mConfirmWin.setAlarmGroup(mlstGroup);
		mConfirmWin.setLocation(
			(int)(PowerViewUtil.getScreenWidth() / 2.0 - mConfirmWin.getWidth() / 2),
			(int)(PowerViewUtil.getScreenHeight() / 2.0 - mConfirmWin.getHeight() / 2)
	    );

	}

	private int mRefreshTime;//刷新时间
	public void setRefreshTime(int time){
		mRefreshTime = time;
	}

	public void showMenu(MouseEvent e){
		// Opens the table menu where the click happened and records that point.
		mnuTable.show(m_table, e.getX(), e.getY());
		mCurrentPosX = e.getX();
		mCurrentPosY = e.getY();
	}

    /**
     * Drops every queued id missing from mCurrentWinMap; i-- makes the next pass read the element
     * that moved into the removed slot, so for [3, 7, 9] with 7 missing, 9 is still checked.
     */
    public void updateWinList(){
    	int winid;
    	for(int i = 0;i<mlstShowWin.size();i++){
    		winid = ((Integer)mlstShowWin.get(i)).intValue();

    		if(!mInterface.mCurrentWinMap.containsKey(new Integer(winid))){
    			mlstShowWin.remove(i);
    			i--;
    		}
    	}
	 }

}
