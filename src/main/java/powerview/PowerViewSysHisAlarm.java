/*
 * A Swing panel that lists historical alarms in a table and lets an operator acknowledge or clear
 * them from a right-click menu. getHisData fills the table model from history records, keeping
 * only those from this server and, if asked, one alarm type. Acknowledgements pass through
 * alarmConfirm, which asks for login and a note when confirming one alarm, then writes the
 * acknowledgement back to the history database and updates the alarm's sound count. Group and all
 * confirmations collect one note up front and call alarmConfirm in batch mode for each matching
 * row. setMainWin must run before setParentWin, and Start (or createTable) before any menu action,
 * because those steps create the objects the later calls use.
 */
package powerview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

public class PowerViewSysHisAlarm extends JPanel implements ActionListener,Runnable
{
	/**
	 * Maps each model column index (0 to 20) to its header text.
	 */
	public HashMap mColumnList = new HashMap();

	public String mElementName;
	/**
	 * Model column indices shown in the table; createTable adds a column only if its index is in
	 * this list.
	 */
	public Vector mlstColumn;
	public boolean mNewAlarmFlag;
	/**
	 * Maps an audio file to a count of alarms using it; alarmConfirm decrements the count and
	 * stops the clip when the count reaches one or less.
	 */
	public HashMap mhAlarmSound;

	public boolean mWinRefreshFlag  = false;
	public String mPath;
	public Vector mlstGroup = new Vector();
	/**
	 * Window IDs that updateWinList prunes against the main window's open-window map.
	 */
	public Vector mlstShowWin = new Vector();

	/**
	 * Position of the last right click that opened the popup menu, set by showMenu.
	 */
	public int mCurrentPosX;
	public int mCurrentPosY;

	protected AlarmTableData m_data;
	protected JTable         m_table;

	private int mRefreshTime;
	
	protected Thread update_thread;

	public PowerView mInterface;
	public cAlarmConfirmWin mConfirmWin;
	public cRealAlarm mParentDialog;
	public Color mTableFrontColor;
    public Color mTableBackColor;

	/**
	 * Sets up the column label map and the default visible columns; the table itself is built
	 * later by createTable.
	 */
	public PowerViewSysHisAlarm()
	{
		mhAlarmSound = new HashMap();
	    mWinRefreshFlag  = false;

		mlstColumn = new Vector();

		mNewAlarmFlag  = false;

		mTableFrontColor = Color.black;

	//content
		mColumnList.put(new Integer(0),"类型");
		mColumnList.put(new Integer(1),"告警优先级");
		mColumnList.put(new Integer(2),"确认状态");
		mColumnList.put(new Integer(3),"告警组");
		mColumnList.put(new Integer(4),"日期");
		mColumnList.put(new Integer(5),"时间");
		mColumnList.put(new Integer(6),"站名");
		mColumnList.put(new Integer(7),"间隔名");
		mColumnList.put(new Integer(8),"组");
		mColumnList.put(new Integer(9),"设备");
		mColumnList.put(new Integer(10),"点");
		mColumnList.put(new Integer(11),"描述");
		mColumnList.put(new Integer(12),"内容");
		mColumnList.put(new Integer(13),"状态");
		mColumnList.put(new Integer(14),"操作员");
		mColumnList.put(new Integer(15),"确认时间");
		mColumnList.put(new Integer(16),"备注");
		mColumnList.put(new Integer(17),"告警值");
		mColumnList.put(new Integer(18),"告警类型");
		mColumnList.put(new Integer(19),"事件类型");
		mColumnList.put(new Integer(20),"级别");

//	Default visible columns.
		mlstColumn.add(new Integer(0));
		mlstColumn.add(new Integer(1));
		mlstColumn.add(new Integer(3));
		mlstColumn.add(new Integer(4));
		mlstColumn.add(new Integer(5));
		mlstColumn.add(new Integer(12));
		mlstColumn.add(new Integer(13));
	}

	/**
	 * Builds the table and menu, then starts the refresh thread; call after setMainWin and
	 * setParentWin so menu actions find the main window and confirm dialog.
	 */
	public void Start()
	{
		createTable();
	//  Start the refresh thread
		update_thread  = new Thread(this);
		update_thread.start();
	}

   	/**
   	 * Handles all popup menu items; every action first requires a logged-in user on the main
   	 * window, then the table is repainted.
   	 */
   	public void actionPerformed(ActionEvent e)
    {
        if (mInterface.mCurrentUser == null || mInterface.mCurrentUser.length() == 0)
        {
            JOptionPane.showMessageDialog(mParentDialog, "请先登录!","",JOptionPane.WARNING_MESSAGE,null);
            return;
        }
		if (e.getSource() == mnuConfirm)
	    { // Confirm the alarm.

            int  row = m_table.getSelectedRow();
            if ( row == -1 ) return;
            alarmConfirm(row, null,false);
		}

		if (e.getSource() == mnuConfirmGroup)
		{ // Confirm the group alarm.
			groupConfirm();
	    }

		if (e.getSource() == mnuConfirmAll)
        { // Confirm the all alarm.
			allConfirm();
        }

	    if (e.getSource() == mnuClear)
	    {
            int[] rows = m_table.getSelectedRows();

            // Works on a copy because alarmRemove deletes from m_vector; the selected row numbers
            // keep pointing at the rows as they were before any removal.
            Vector lstData = (Vector)m_data.m_vector.clone();

            for (int i=0;i<rows.length;i++)
            {
                AlarmData data = (AlarmData)lstData.get(rows[i]);
                alarmRemove(data);
            }
	    }

	// Update table
	    m_table.repaint();
    }

    /**
     * Acknowledges the alarm at a row of m_vector. With bMuti false it checks the login, shows the
     * confirm dialog, takes the note from it and sends a point acknowledgement. With bMuti true
     * the caller supplies the note and handles login and any acknowledgement sent out.
     */
    public void alarmConfirm(int row, String note,boolean bMuti)
    {
        if ( row > m_data.m_vector.size() ) return;
        AlarmData data = (AlarmData)m_data.m_vector.get(row);

		if ( data == null ) return;
		// An alarm whose status is already set is skipped, so confirming twice does nothing.
		if ( data.getStatus() ) return;
        if (!bMuti)
        {
            if ( checkUser() == false )
            {
               	return;
            }

            if ( checkUserConfirmLevel(data) == false )
            {
               	return;
            }
        }

		if (!bMuti)
		{
          	mConfirmWin.setCurrentAlarmGroup( data.m_alarmGroupName );
          	mConfirmWin.setConfirmOutput( data.m_confirmOutput);
          	mConfirmWin.setCurrentAlarm( data.m_describ );
          	mConfirmWin.show();

          	// The dialog's OK flag is read after show returns and reset at once, so the next
          	// confirmation starts from false.
          	if (mConfirmWin.mOkFlag == false ) return;
          	mConfirmWin.mOkFlag = false;
			data.setAckNote( mConfirmWin.getConfirmNote());
			mConfirmWin.note_field.setText("");
		}
        else
        {
            data.setAckNote(note);
        }

       	data.setAckUser( mInterface.mCurrentUser);
       	Timestamp time = new Timestamp(System.currentTimeMillis());
       	data.setAckTime(time.toString());
       	// Acknowledged state is stored as change status 1; getHisData uses the same value for
       	// records whose ack flag is set.
       	data.setChangeStatus( 1 );

		hisAlarmData hisData = new hisAlarmData();

		long[] nPointID = new long[1];
		// Converts the point index name into the numeric point ID used as the history record key.
		mInterface.mDB.GetGLPTID(data.m_ptinx,nPointID);

		hisData.m_szAlarmType = data.getTypeName(data.m_nType);
		hisData.m_nPointID    = nPointID[0];
		// Only the acknowledgement fields, point ID, type, date and time are filled; the database
		// update uses them to find and update the matching history row.
		hisData.m_bAckFlag     = true;

		hisData.m_szNote      = data.m_acknote;

		hisData.m_szUser      = data.m_user;

		hisData.m_szDateTime  = data.m_acktime;

		hisData.m_szDate = data.m_date;
		// m_time is built in getHisData as m_szTime + "." + m_nMSecond, so "12:30:05.250" splits
		// into "12:30:05" and 250. A time without milliseconds gives 0.
		String tmp[] = data.m_time.split("\\.");
		hisData.m_szTime = tmp[0];
		hisData.m_nMSecond = tmp.length > 1 ? Integer.parseInt(tmp[1]) : 0;

      	//update history alarm data.
		if ( mInterface.mLocalDBFlag == false)
        {
          	if ( mInterface.mMysqlDB != null )
          	{
		        mInterface.mMysqlDB.updataHisEventData(hisData);
          	}
        }
		else
		{
            if ( mInterface.mMysqlDB_Local != null )
          	{
		        mInterface.mMysqlDB_Local.updataHisEventData(hisData);
          	}
		}

       	if (bMuti == false)  sendAlarmAck(data.m_ptinx);

       	// Alarms flagged for auto-removal leave the table on confirmation, which shifts the
       	// indices of later rows in m_vector.
       	if (data.mAutoRemoveFlag)
       	{
       		alarmRemove(data);
       	}

       	if (data.mAudioFile != null)
       	{
       		// Assumes the sound map already holds an entry for this file. Example: a count of 3
       		// becomes 2 and the clip keeps playing; a count of 1 stops the clip and stores 0.
       		Integer count = (Integer)mhAlarmSound.get(data.mAudioFile);
       		int n = count.intValue();
       		if (n<=1)
       		{
       			data.mAudioClip.stop();
       			count = new Integer(0);
       		}
       		else
       		{
       			n--;
       			count = new Integer(n);
       		}
       		mhAlarmSound.put(data.mAudioFile,count);
       	}
    }

    /**
     * Removes the alarm from both the shown list and the saved full list, then hands it to every
     * history alarm window the alarm thread tracks.
     */
    public void alarmRemove(AlarmData data)
    {
    	if ( data == null ) return;

        m_data.m_vector.removeElement(data);
    	m_data.m_saveData.removeElement(data);

        m_table.tableChanged(new TableModelEvent(m_data));
        m_table.repaint();

  	//update each his alarm win data.
		if ( mInterface.mAlarmThread != null )
		{
			for ( int i=0;i<mInterface.mAlarmThread.getHisAlarmWin().size();i++)
			{
		  		cHAlarmtables hisWin = (cHAlarmtables)mInterface.mAlarmThread.getHisAlarmWin().get(i);
		  		hisWin.insertHisAlarmData(data);
			}
		}
    }

    /**
     * Confirms every row in the table with one login and one note; no point acknowledgement is
     * sent to the SCADA side for these alarms.
     */
    public void allConfirm()
    {
        if ( checkUser() == false )
       	{
           	return;
       	}

    	mConfirmWin.show();

		if (mConfirmWin.mOkFlag == false ) return;
		mConfirmWin.mOkFlag = false;

		String note = mConfirmWin.getConfirmNote();

		// Iterates over a copy and finds each alarm's current index again with indexOf, because
		// auto-removed alarms shrink m_vector while the loop runs.
		Vector lstAlarm = (Vector)m_data.m_vector.clone();

		for ( int i=0;i<lstAlarm.size();i++)
		{
			AlarmData data = (AlarmData)lstAlarm.get(i);
			if (data != null )
			{
			    int index = m_data.m_vector.indexOf(data);
			    if ( index >= 0 )
			    {
			        alarmConfirm( index,note,true );
			    }
			}
		}
    }

    /**
     * Returns true when the user may confirm, for operation type 5. With single login and
     * sufficient priority no dialog appears; otherwise a login dialog is shown, cancel returns
     * false, and each failed or successful login is logged as a system event.
     */
    public boolean checkUser()
    {
        boolean bRet = false;

        int mOpType = 5;

        if (mInterface.mSingleLogin &&
            PowerViewUtil.checkUserPriority(mInterface,mInterface.mCurrentUser,mOpType))
            return true;

        cUserLogin userLogin = new cUserLogin(mParentDialog);

        userLogin.setMainWin(mInterface);
        userLogin.setLoginType( 1 );
        userLogin.setOPType(mOpType);
        userLogin.setLocation( (int) (mInterface.getScreenWidth()/2.0 - userLogin.getWidth()/2),
                              (int) (mInterface.getScreenHeight()/2.0 - userLogin.getHeight()/2));
        userLogin.setVisible(true);

        String szRet = "";

        if ( userLogin.mClickOK == false )
        {
          return false;
        }

        if ( !userLogin.mCheckOK)
        {
            szRet = "登录失败!";
            PowerViewUtil.insertSysEvent(mInterface, 0, "警告", userLogin.getUser()+":"+szRet);
            return false;
        }

        szRet = "用户登录成功!";
        PowerViewUtil.insertSysEvent(mInterface, 0, "信息", userLogin.getUser()+":"+szRet);

        bRet = true;

        return bRet;
    }

    public boolean checkUserConfirmLevel(AlarmData data)
    {
        boolean bRet = true;

        return bRet;
    }

	/**
	 * Builds the popup menu, the table model and the visible columns, and wires mouse listeners;
	 * it uses mColumnList, mlstColumn and mTableBackColor, so set those first.
	 */
	public void createTable()
	{
	//init menu
		this.setLayout(new BorderLayout());

		mnuTable = new JPopupMenu();

	//confirm
		mnuConfirm = new JMenuItem("确认");
		mnuConfirm.setFont(new Font("宋体",Font.PLAIN, 12));
		mnuConfirm.setBorder(null);
		mnuConfirm.addActionListener(this);
		mnuTable.add(mnuConfirm);

		mnuTable.addSeparator();

		mnuConfirmGroup = new JMenuItem("组确认");
		mnuConfirmGroup.setFont(new Font("宋体",Font.PLAIN, 12));
		mnuConfirmGroup.setBorder(null);
		mnuConfirmGroup.addActionListener(this);
		mnuTable.add(mnuConfirmGroup);

		mnuTable.addSeparator();

		mnuConfirmAll = new JMenuItem("全部确认");
		mnuConfirmAll.setFont(new Font("宋体",Font.PLAIN, 12));
		mnuConfirmAll.setBorder(null);
		mnuConfirmAll.addActionListener(this);

		mnuClear = new JMenuItem("告警清除");
		mnuClear.setFont(new Font("宋体",Font.PLAIN, 12));
		mnuClear.setBorder(null);
		mnuClear.addActionListener(this);

        mnuTable.add(mnuClear);


		this.m_data = new AlarmTableData();
		this.m_data.setColumnItem(mColumnList);
		this.m_data.setSelectColumn(mlstColumn);
		this.m_table = new JTable();
		this.m_table.setFont(new Font("宋体",Font.PLAIN,12));
		m_table.setBackground(mTableBackColor);
		// Columns are added by hand below, so the table must not build its own from the model.
		this.m_table.setAutoCreateColumnsFromModel(false);
		this.m_table.setModel(m_data);

		// Add only the selected columns to the table.
        DefaultTableCellRenderer renderer = new ColoredTableCellRenderer(Color.black);

        // The renderer applies to every cell whose class resolves to Object.
        m_table.setDefaultRenderer(Object.class, renderer);

        // Here k is the model column index; a TableColumn is created for each model column but
        // only added when k appears in mlstColumn.
        for (int k=0; k<this.m_data.m_columns.size();k++)
        {
            boolean flag = false;

            ColumnData column_data = (ColumnData)this.m_data.m_columns.get(k);
            // Each column gets its own renderer, so each keeps its own alignment.
            DefaultTableCellRenderer column_renderer = new ColoredTableCellRenderer(Color.black);
            column_renderer.setHorizontalAlignment(column_data.m_alignment);

            TableColumn column = new TableColumn(k,column_data.m_width,column_renderer,null);

            for ( int i=0;i<mlstColumn.size();i++)
            {
                int selected = ((Integer)mlstColumn.get(i)).intValue();
                if ( k == selected )
                {
                    flag = true;
                    break;
                }
            }
            if (flag == true)  m_table.addColumn(column);
    	}

		// These indices are view positions among the added columns. With the default selection,
		// position 0 is model column 0, position 5 is model column 12 and position 6 is model
		// column 13.
		TableColumn column = m_table.getColumnModel().getColumn(0);
		column.setPreferredWidth(100);
		column = m_table.getColumnModel().getColumn(5);
		column.setPreferredWidth(500);
		column = m_table.getColumnModel().getColumn(6);
		column.setPreferredWidth(80);

		JTableHeader header = m_table.getTableHeader();
		header.setFont(new Font("宋体",Font.PLAIN, 12));
		header.setUpdateTableInRealTime(true);
		header.addMouseListener(m_data.new ColumnListener( m_table ));
		// Column reordering is off, so view positions stay as created and the fixed widths above
		// stay on their columns.
		header.setReorderingAllowed(false);

		JScrollPane ps = new JScrollPane();
		ps.getViewport().add(m_table);
		this.add(ps);

		this.m_table.addMouseListener(new MouseAdapter()
	    {
	   		public void mouseClicked(MouseEvent e)
	  	    {
	   		    // isMetaDown is true for a right-button click, so only that opens the popup menu.
	   		    if ( e.isMetaDown() )
	   		    {
	   		      	showMenu(e);
	   		    }
	      	}
	    });


       	this.setVisible(true);
	}

    /**
     * A group assigned to the point itself wins; otherwise the group configured for the alarm's
     * type code is used. Returns null when there is no group manager or neither lookup matches.
     */
    public cAlarmGroup getAlarmGroup(AlarmData data)
    {
    	int type = data.m_nType;
    	String ptinx = data.m_ptinx;

    	cAlarmGroup group = null;

    	if ( mInterface.mAlarmGroupManage != null )
    	{
    		group = mInterface.mAlarmGroupManage.getAlarmGroup(ptinx);

    		if ( group == null )
    		{
    			group = mInterface.mAlarmGroupManage.getAlarmGroup(type);
    		}
    	}

    	return group;
    }

    /**
     * Replaces the table contents with history records. A null vector only refreshes the table.
     * Records from another host are dropped, and nType 0 keeps all types while any other value
     * keeps only alarms whose type code equals it.
     */
    public void getHisData(Vector mData,int nType)
    {
		if (mData == null)
		{
          	m_table.tableChanged(new TableModelEvent(m_data));
        	m_table.repaint();

        	return;
      	}

    	if (m_data.m_vector != null)
		{
	  		m_data.m_vector.removeAllElements();
	  		m_data.m_saveData.removeAllElements();

	  		m_table.removeAll();

          	m_table.tableChanged(new TableModelEvent(m_data));
        	m_table.repaint();
		}

      	for ( int i=0;i<mData.size();i++)
      	{
           	hisAlarmData data = (hisAlarmData)mData.get(i);
           	if ( data == null ) continue;

           	if ( !data.m_szHostA.equals(mInterface.mServerName))
           	{
               	continue;
           	}

      		AlarmData newAlarmData = new AlarmData();

	     	// Get the alarm data.
	     	String nIndexNo;

           	nIndexNo = mInterface.mDB.GetTagGLName(data.m_nPointID);

           	int nAlarmPriority;
           	// The stored priority is shifted by one before looking up its level; a priority of 0
           	// from the database looks up level key 1.
           	nAlarmPriority = mInterface.mMysqlDB.getPointAlarmPriority(nIndexNo) + 1;

	 		cAlarmLevelData levelData = getPriorityData(nAlarmPriority);

			if ( levelData != null )
			{
			    newAlarmData.setAlarmPriority(levelData.m_nLevel,levelData.m_szLevelName,levelData.m_LevelColor);
			}

           	String type = data.m_szAlarmType;

           	newAlarmData.setURL(mInterface.mSystemURL);
           	newAlarmData.setAlarmType(type);

           	// m_nType is the code that setAlarmType derived from the record's type name just
           	// above.
           	if ( nType == 0 || newAlarmData.m_nType == nType )
           	{
               	newAlarmData.m_date = data.m_szDate;
               	newAlarmData.m_time = data.m_szTime+"."+data.m_nMSecond;
               	newAlarmData.m_acknote = data.m_szNote;
               	newAlarmData.m_acktime = data.m_szDateTime;
               	newAlarmData.m_user = data.m_szUser;
                newAlarmData.m_ptinx = nIndexNo;

               	newAlarmData.m_ptName = mInterface.mMysqlDB.getPointPointName(nIndexNo);

				// The first two dot-separated parts of the point name identify the device. For
				// example, "3.7.12" looks up vendor, model and address under "3.7"; a name with
				// fewer than two parts gets the system virtual point label.
				String[] tmp = nIndexNo.split("\\.");
				String szMGName;
				if(tmp.length >= 2){
					szMGName = tmp[0]+"."+tmp[1];
					String szVendor = mInterface.mMysqlDB.getIEDVendor(szMGName);
					String szModel  = mInterface.mMysqlDB.getIEDModel(szMGName);
					String szAddress= mInterface.mMysqlDB.getIEDAddress(szMGName);

					newAlarmData.m_device = szVendor+"-"+szModel+":"+szAddress;
				}else{
					newAlarmData.m_device = "系统虚拟点";
				}

                newAlarmData.m_bay = mInterface.mMysqlDB.getPointBayName(nIndexNo);
                newAlarmData.m_groupName = mInterface.mMysqlDB.getPointGroupName(nIndexNo);

                newAlarmData.m_station = mInterface.mMysqlDB.getPointStationName(nIndexNo);
                newAlarmData.m_describ = mInterface.mMysqlDB.getPointDescription(nIndexNo);

				cAlarmGroup group = getAlarmGroup(newAlarmData);

				if ( group != null )
				{
					newAlarmData.setAlarmGroup(group);
				}

                // Types 1 and 2 show the named state, type 3 shows the limit crossed and whether
                // the alarm returned to normal, and type 4 builds its text from the record's own
                // fields with no point lookups; other codes leave status and content unset.
                switch (newAlarmData.m_nType )
                {
                    case 1:
                    {
                        newAlarmData.m_status = mInterface.mMysqlDB.getPointStatusName(nIndexNo, data.m_nStatus);
                        newAlarmData.m_content = newAlarmData.m_bay+" "+newAlarmData.m_groupName
                                                  +" "+newAlarmData.m_describ
                                                  +" "+newAlarmData.m_status;

                        break;
                    }

                    case 2:
                    {
                        newAlarmData.m_status = mInterface.mMysqlDB.getPointStatusName(nIndexNo, data.m_nStatus);
                        newAlarmData.m_content = newAlarmData.m_bay+" "+newAlarmData.m_groupName
                                                  +" "+newAlarmData.m_describ
                                                  +" "+newAlarmData.m_status;

                        break;
                    }

                    case 3:
                    {
                        newAlarmData.m_alarmValue   = data.m_szAlarmValue;

                        int nlimitType  = data.m_nAlarmType;
			            boolean bRestore = data.m_bStatus;

			            if (bRestore) {
    			            newAlarmData.m_status = "告警返回";
			            } else {
			                newAlarmData.m_status = "告警";
			            }

                        String limitType = mInterface.mMysqlDB.getPointAlarmName(nIndexNo, nlimitType);
			            newAlarmData.m_limitType = limitType;
                        newAlarmData.m_content = newAlarmData.m_bay+" "+newAlarmData.m_groupName
                                                  +" "+newAlarmData.m_describ
                                                  +" "+limitType;
                        break;
                    }
                    case 4:
                    {
                        newAlarmData.m_eventType    = data.m_szType;
                        newAlarmData.m_describ 	 = data.m_szContent;
                        newAlarmData.m_warnLevel    = data.m_szWarningLevel;
                        newAlarmData.m_content = data.m_szType+" "+data.m_szContent+" "+data.m_szWarningLevel;

                        break;
                    }
                }

               	newAlarmData.setColumnData();

               	if (data.m_bAckFlag)
               	{
                   	newAlarmData.setChangeStatus(1);
               	} else {
                   	newAlarmData.setChangeStatus(0);
               	}

               	// Each record goes to the front, so the table ends in reverse input order: records
               	// a, b, c show as c, b, a.
               	m_data.m_vector.insertElementAt(newAlarmData,0);
               	m_data.m_saveData.insertElementAt(newAlarmData,0);

               	m_table.tableChanged(new TableModelEvent(m_data));
               	m_table.repaint();
           	}
      	}
    }


    /**
     * Looks up the level data for a priority in the group manager's level map; returns null when
     * the main window is unset or no level has that key.
     */
    public cAlarmLevelData getPriorityData(int nPriority)
    {
        if ( mInterface == null )
        {
            return null;
        }

        cAlarmLevelData data = null;
        data = (cAlarmLevelData)mInterface.mAlarmGroupManage.mhAlarmLevel.get(new Integer(nPriority));

        return data;
    }

	/**
	 * Confirms all rows whose group name matches the group chosen in the dialog, ignoring case,
	 * with one note, and sends a single acknowledgement for the group's ack tag when the group is
	 * known.
	 */
	public void groupConfirm()
    {
        if ( checkUser() == false )
       	{
               return;
       	}

    	mConfirmWin.show();

		if (mConfirmWin.mOkFlag == false ) return;
		mConfirmWin.mOkFlag = false;

		String note = mConfirmWin.getConfirmNote();

		String group = mConfirmWin.getConfirmGroup();

		cAlarmGroup groupData = mInterface.mAlarmGroupManage.getAlarmGroupByName(group);

		if ( groupData != null )
		{
			sendAlarmAck(groupData.mGroupAckTag);
		}

		// A copy is iterated for the same reason as in allConfirm: confirming may auto-remove rows
		// from m_vector.
		Vector lstAlarm = (Vector)m_data.m_vector.clone();

		if ( lstAlarm == null ) return;

		for ( int i=0;i<lstAlarm.size();i++)
		{
			AlarmData data = (AlarmData)lstAlarm.get(i);
			if (data != null )
			{
				if (data.m_alarmGroupName.equalsIgnoreCase(group))
				{
				    int index = m_data.m_vector.indexOf(data);
				    if ( index >= 0 )
				    {
				        alarmConfirm( index,note,true );
				    }
				}
			}
		}
    }

	/**
	 * Shows the panel in a standalone dialog without a main window, so the table is built with
	 * createTable alone.
	 */
	public static void main(String[] args)
	{
    	Toolkit toolkit = Toolkit.getDefaultToolkit();
    	Dimension screenSize = toolkit.getScreenSize();

		PowerViewSysHisAlarm alarm_panel = new PowerViewSysHisAlarm();
		alarm_panel.createTable();

		winRealAlarm dlg = new winRealAlarm();
		dlg.getContentPane().add(alarm_panel,BorderLayout.CENTER);
		dlg.setLocation((int)screenSize.getWidth()/2 - dlg.getWidth()/2,
                        (int)screenSize.getHeight()/2 - dlg.getHeight()/2);
		dlg.pack();
    	dlg.show();
	}


	/**
	 * Filters the shown rows by group name. m_vector is first reset to the full saved list, so an
	 * empty or null list leaves every row shown, though without a table refresh.
	 */
	public void queryTableData(Vector lstGroup)
   	{
    	m_data.m_vector = (Vector)m_data.m_saveData.clone();
		Vector mQueryResult = new Vector();

       	if (lstGroup == null || lstGroup.size() == 0 ) return;

		for ( int i=0;i<lstGroup.size();i++)
		{
			String group = (String)lstGroup.get(i);

			for ( int j=0;j<m_data.m_vector.size();j++)
			{
				AlarmData data = (AlarmData)m_data.m_vector.get(j);
				if (data==null) continue;

				// A group entry equal to the alarm group column title shows every row; the check
				// only runs when m_vector has rows.
				if (group.equalsIgnoreCase("告警组"))
				{
						m_table.tableChanged(new TableModelEvent(m_data));
        				m_table.repaint();
        				return;
				}
				if (data.m_alarmGroupName==null)
				{
					continue;
				}

				String szGroupName = data.m_alarmGroupName;

				// Group names match here by exact case, unlike groupConfirm, which ignores case.
				if ( szGroupName.equals(group))
				{
					mQueryResult.add(data);
				}
			}
    	}

        m_data.m_vector = (Vector)mQueryResult.clone();
		mQueryResult.removeAllElements();

		m_table.tableChanged(new TableModelEvent(m_data));
        m_table.repaint();
   	}

    public void run()
  	{
		while ( true )
		{
			try
			{
				Thread.currentThread().sleep(1000);

			} catch (InterruptedException e) { }
		}
  	}

    /**
     * Sends an acknowledgement for a point or tag name to the SCADA object; does nothing before
     * setMainWin.
     */
    public void sendAlarmAck(String ptName)
    {
		if ( mInterface != null )
		{
			mInterface.mScadaObj.AlarmAck(ptName,true);
    	}
    }

    /**
     * Stores the main window and takes its alarm group list; setParentWin reads both, so this call
     * must come first.
     */
    public void setMainWin(PowerView mainWin)
   	{
   		mInterface = mainWin;

        mlstGroup = mInterface.mAlarmGroupManage.mlstAlarmGroup;
   	}

   	/**
   	 * Creates the confirm dialog centred on the screen, owned by the given dialog, and gives it
   	 * the main window and the alarm groups.
   	 */
   	public void setParentWin(cRealAlarm dialog)
   	{
       	mParentDialog = dialog;
       	mConfirmWin = new cAlarmConfirmWin(mParentDialog);
       	mConfirmWin.setMainView(mInterface);
       	mConfirmWin.setAlarmGroup(mlstGroup);
       	mConfirmWin.setLocation( (int) (PowerViewUtil.getScreenWidth()/2.0 - mConfirmWin.getWidth()/2),
                              (int) (PowerViewUtil.getScreenHeight()/2.0 - mConfirmWin.getHeight()/2));
   	}

    public void setRefreshTime(int time)
   	{
  		mRefreshTime  = time;
   	}

    /**
     * Opens the popup at the click point inside the table and remembers that point.
     */
    public void showMenu(MouseEvent e)
   	{
		mnuTable.show(this.m_table,e.getX(),e.getY());

	 	mCurrentPosX   = e.getX();
	 	mCurrentPosY   = e.getY();
   	}

   	/**
   	 * Drops window IDs that are no longer keys in the main window's current window map.
   	 */
   	public void updateWinList()
   	{
  		for ( int i=0;i<mlstShowWin.size();i++)
  		{
      		int winid = ((Integer)mlstShowWin.get(i)).intValue();
      		if ( !mInterface.mCurrentWinMap.containsKey(new Integer(winid)))
	  		{
	      		mlstShowWin.remove(i);
	      		// stay on this index, the next entry has moved into it
	      		i--;
	  		}
  		}
   	}

	//Menu item
    JPopupMenu mnuTable;
    JMenuItem mnuConfig;
    JMenuItem mnuConfirm;
    JMenuItem mnuConfirmGroup;
    JMenuItem mnuConfirmAll;
    JMenuItem mnuClear;
}
