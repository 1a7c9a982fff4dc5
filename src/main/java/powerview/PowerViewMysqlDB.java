/*
 * Wraps one JDBC connection with small helpers. prepare binds arguments in order, getValue reads
 * the first column of the first row or returns a default, and update runs a statement. SQL errors
 * are printed and swallowed, and when the connection failed, getValue, update and getHisEventData
 * return their default or do nothing. The lookups, inserts and history queries are thin calls on
 * these helpers, and every history kind is stored in one table, told apart by its kind column.
 */
package powerview;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * 数据库访问 (MariaDB): point and IED lookups, users, and the history table that holds the soe,
 * cos, limit and sys rows.
 */
public class PowerViewMysqlDB {
	/**
	 * Stays null when the connection in the constructor fails; getValue, update and
	 * getHisEventData check for that before use.
	 */
	public Connection mRealDB;		//无法连接时为 null

	/**
	 * Thirteen placeholders; each insert below passes its values in exactly this column order.
	 */
	static final String INSERT_HIS = "INSERT INTO history(kind,host,point_id,status,returned,alarm_type,"
		+"alarm_value,event_date,event_time,msecond,sys_type,content,warning_level) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";

	public PowerViewMysqlDB(String url,String user,String password){
		try{
			mRealDB = DriverManager.getConnection(url,user,password);
		}catch(SQLException e){
			System.out.println("MysqlDB connect error "+e);
		}
	}

	//查询一个值,没有记录时返回缺省值
	String getValue(String def,String sql,Object... args){
		if(mRealDB == null) return def;
		try{
			PreparedStatement ps = prepare(sql,args);
			ResultSet rs = ps.executeQuery();
			// The default covers the case of no row; a row whose value is SQL NULL still returns
			// null.
			String ret = rs.next() ? rs.getString(1) : def;
			ps.close();
			return ret;
		}catch(SQLException e){
			System.out.println("MysqlDB error "+e);
			return def;
		}
	}

	PreparedStatement prepare(String sql,Object... args) throws SQLException{
		PreparedStatement ps = mRealDB.prepareStatement(sql);
		for(int i = 0;i<args.length;i++){
			// JDBC parameters are 1-based, so args[0] binds the first "?".
			ps.setObject(i+1,args[i]);
		}
		return ps;
	}

	void update(String sql,Object... args){
		if(mRealDB == null) return;
		try{
			PreparedStatement ps = prepare(sql,args);
			ps.executeUpdate();
			ps.close();
		}catch(SQLException e){
			System.out.println("MysqlDB error "+e);
		}
	}

	public String getPointBayName(String tag){
		return getValue("unknown","SELECT bay FROM point WHERE tag=?",tag);
	}

	public String getPointStationName(String tag){
		return getValue("unknown","SELECT station FROM point WHERE tag=?",tag);
	}

	public String getPointGroupName(String tag){
		return getValue("unknown","SELECT grp FROM point WHERE tag=?",tag);
	}

	public String getPointDescription(String tag){
		return getValue("unknown","SELECT description FROM point WHERE tag=?",tag);
	}

	public String getPointPointName(String tag){
		return getValue("unknown","SELECT name FROM point WHERE tag=?",tag);
	}

	public String getIEDVendor(String name){
		return getValue("unknown","SELECT vendor FROM ied WHERE name=?",name);
	}

	public String getIEDModel(String name){
		return getValue("unknown","SELECT model FROM ied WHERE name=?",name);
	}

	public String getIEDAddress(String name){
		return getValue("unknown","SELECT address FROM ied WHERE name=?",name);
	}

	public int getPointAlarmPriority(String tag){
		// A missing point gives priority 0.
		return Integer.parseInt(getValue("0","SELECT priority FROM point WHERE tag=?",tag));
	}

	//状态名,没有时为状态值
	public String getPointStatusName(String tag,int value){
		return getValue(String.valueOf(value),"SELECT name FROM point_status WHERE tag=? AND value=?",tag,value);
	}

	//越限类型名,没有时为类型值
	public String getPointAlarmName(String tag,int type){
		return getValue(String.valueOf(type),"SELECT name FROM point_alarm WHERE tag=? AND type=?",tag,type);
	}

	//用户密码,没有该用户时为 null
	public String getUserPassword(String user){
		return getValue(null,"SELECT password FROM users WHERE name=?",user);
	}

	//用户权限,没有该用户时为 -1
	public int getUserPriority(String user){
		// An unknown user gives -1, so checkUserPriority fails even for operation type 0.
		return Integer.parseInt(getValue("-1","SELECT priority FROM users WHERE name=?",user));
	}

	public void insertSoe(soe data){
		// soe rows fill only host, point, status and time; returned is false and alarm_type is 0.
		update(INSERT_HIS,"soe",data.m_szHostA,data.m_nPointID,data.m_nStatus,false,0,null,
			data.m_szDate,data.m_szTime,data.m_nMSecond,null,null,null);
	}

	public void insertCos(cos data){
		update(INSERT_HIS,"cos",data.m_szHostA,data.m_nPointID,data.m_nStatus,false,0,null,
			data.m_szDate,data.m_szTime,data.m_nMSecond,null,null,null);
	}

	public void insertAlm(alm data){
		// Limit rows store 0 as the status and keep the return flag in returned.
		update(INSERT_HIS,"limit",data.m_szHostA,data.m_nPointID,0,data.m_bStatus,data.m_nAlarmType,data.m_szAlarmValue,
			data.m_szDate,data.m_szTime,data.m_nMSecond,null,null,null);
	}

	//系统事件,时间为当前时间
	public void insertSysEvent(String host,String type,String level,String content){
		long now = System.currentTimeMillis();
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", so characters 0 to 9 are the date and
		// 11 to 18 the time. The millisecond is now % 1000, so a time ending in 123 ms gives 123.
		String time = new Timestamp(now).toString();
		update(INSERT_HIS,"sys",host,0,0,false,0,null,
			time.substring(0,10),time.substring(11,19),(int)(now % 1000),type,content,level);
	}

	/**
	 * Reads the history rows of one kind ("All" for every kind) and one point (null for every
	 * point) whose date and time lie between from and to, oldest first.
	 */
	public void getHisEventData(String type,String tag,String from,String to,Vector result){
		if(mRealDB == null) return;
		String sql = "SELECT kind,host,point_id,status,returned,alarm_type,alarm_value,event_date,event_time,msecond,"
			+"ack,note,ack_user,ack_time,sys_type,content,warning_level FROM history"
			+" WHERE TIMESTAMP(event_date,event_time) BETWEEN ? AND ? AND (?='All' OR kind=?)"
			+" AND (? IS NULL OR point_id=(SELECT id FROM point WHERE tag=?)) ORDER BY event_date,event_time,msecond,id";
		try{
			// The order from, to, type, type, tag, tag must match the placeholders above.
			PreparedStatement ps = prepare(sql,from,to,type,type,tag,tag);
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				hisAlarmData data = new hisAlarmData();
				// Column numbers follow the SELECT list, so m_szDateTime receives ack_time.
				data.m_szAlarmType = rs.getString(1);
				data.m_szHostA = rs.getString(2);
				data.m_nPointID = rs.getLong(3);
				data.m_nStatus = rs.getInt(4);
				data.m_bStatus = rs.getBoolean(5);
				data.m_nAlarmType = rs.getInt(6);
				data.m_szAlarmValue = rs.getString(7);
				data.m_szDate = rs.getString(8);
				data.m_szTime = rs.getString(9);
				data.m_nMSecond = rs.getInt(10);
				data.m_bAckFlag = rs.getBoolean(11);
				data.m_szNote = rs.getString(12);
				data.m_szUser = rs.getString(13);
				data.m_szDateTime = rs.getString(14);
				data.m_szType = rs.getString(15);
				data.m_szContent = rs.getString(16);
				data.m_szWarningLevel = rs.getString(17);
				// Rows are appended; result is not cleared first.
				result.add(data);
			}
			ps.close();
		}catch(SQLException e){
			System.out.println("MysqlDB error "+e);
		}
	}

	//确认历史告警
	public void updataHisEventData(hisAlarmData data){
		// Every row with the same kind, point, date, time and millisecond is updated.
		update("UPDATE history SET ack=?,note=?,ack_user=?,ack_time=? WHERE kind=? AND point_id=?"
			+" AND event_date=? AND event_time=? AND msecond=?",data.m_bAckFlag,data.m_szNote,data.m_szUser,
			data.m_szDateTime,data.m_szAlarmType,data.m_nPointID,data.m_szDate,data.m_szTime,data.m_nMSecond);
	}
}
