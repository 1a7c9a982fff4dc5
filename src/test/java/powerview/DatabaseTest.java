/*
 * Runs PowerViewMysqlDB against the database named in config/powerview.properties. One PowerView
 * is built for the whole class, and before each test its history table is emptied so that counts
 * and get(0) see only rows the test inserted. The tests cover point and IED lookups for tags with
 * and without a row, storing and reading back soe, cos and limit events, selection by time, kind
 * and point, confirming a single row, storing sys events, and user priority checks. The expected
 * texts rest on the point, IED and user rows in that database; for example, point 1 is
 * IED1.LD0.BRK1 and point 2 is IED1.LD0.IA.
 */
package powerview;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;

public class DatabaseTest {
	static PowerView view;
	PowerViewMysqlDB db;

	@BeforeClass
	public static void open() throws Exception{
		view = TestSupport.newView();
	}

	@Before
	public void empty() throws Exception{
		// db is taken from the shared view for each test, and the DELETE empties history before
		// every test.
		db = view.mMysqlDB;
		db.mRealDB.createStatement().executeUpdate("DELETE FROM history");
	}

	/**
	 * Builds a cos event from host SERVER1, with the point, status, date, time and milliseconds
	 * taken from the arguments.
	 */
	static cos cos(long point,int status,String date,String time,int ms){
		cos data = new cos();
		data.m_szHostA = "SERVER1";
		data.m_nPointID = point;
		data.m_nStatus = status;
		data.m_szDate = date;
		data.m_szTime = time;
		data.m_nMSecond = ms;
		return data;
	}

	/**
	 * getHisEventData fills the given vector. type is "All" or a kind name, tag null means all
	 * points, and from and to are "date time" strings.
	 */
	Vector read(String type,String tag,String from,String to){
		Vector rows = new Vector();
		db.getHisEventData(type,tag,from,to,rows);
		return rows;
	}

	@Test
	public void lookupsWithAndWithoutRow(){
		String tag = "IED1.LD0.BRK1";
		assertEquals("101间隔",db.getPointBayName(tag));
		assertEquals("城东变",db.getPointStationName(tag));
		assertEquals("开关",db.getPointGroupName(tag));
		assertEquals("101断路器",db.getPointDescription(tag));
		assertEquals("BRK1",db.getPointPointName(tag));
		assertEquals(1,db.getPointAlarmPriority(tag));
		assertEquals("合",db.getPointStatusName(tag,1));
		assertEquals("越上限",db.getPointAlarmName("IED1.LD0.IA",1));
		assertEquals("南瑞-PCS-931:1",db.getIEDVendor("IED1.LD0")+"-"+db.getIEDModel("IED1.LD0")+":"+db.getIEDAddress("IED1.LD0"));
		// A tag with no point row gives "unknown" for every text lookup and 0 for priority. A
		// status or alarm value with no name comes back as the number itself in text, as 7 and 9
		// show.
		String none = "IED9.LD0.X";
		for(String text : new String[]{db.getPointBayName(none),db.getPointStationName(none),db.getPointGroupName(none),
				db.getPointDescription(none),db.getPointPointName(none),db.getIEDVendor("IED9"),db.getIEDModel("IED9"),db.getIEDAddress("IED9")})
			assertEquals("unknown",text);
		assertEquals(0,db.getPointAlarmPriority(none));
		assertEquals("7",db.getPointStatusName(tag,7));
		assertEquals("9",db.getPointAlarmName("IED1.LD0.IA",9));
	}

	@Test
	public void soeCosAndLimitRowsReadBackWithEveryField(){
		soe s = new soe();
		s.m_szHostA = "SERVER1";
		s.m_nPointID = 1;
		s.m_nStatus = 0;
		s.m_szDate = "2026-12-17";
		s.m_szTime = "10:00:00";
		s.m_nMSecond = 1;
		db.insertSoe(s);
		db.insertCos(cos(1,1,"2026-12-17","10:00:01",5));
		alm a = new alm();
		a.m_szHostA = "SERVER1";
		a.m_nPointID = 2;
		a.m_bStatus = true;
		a.m_nAlarmType = 2;
		a.m_szAlarmValue = "12.5";
		a.m_szDate = "2026-12-17";
		a.m_szTime = "10:00:02";
		a.m_nMSecond = 999;
		db.insertAlm(a);
		// The window covers the whole day, and the three rows come back in insert order: soe, cos,
		// limit.
		Vector rows = read("All",null,"2026-12-17 0:0:0","2026-12-18 0:0:0");
		assertEquals(3,rows.size());
		hisAlarmData soe = (hisAlarmData)rows.get(0);
		hisAlarmData cos = (hisAlarmData)rows.get(1);
		hisAlarmData limit = (hisAlarmData)rows.get(2);
		assertEquals("soe 1 0 2026-12-17 10:00:00 1 false",soe.m_szAlarmType+" "+soe.m_nPointID+" "+soe.m_nStatus+" "+soe.m_szDate+" "+soe.m_szTime+" "+soe.m_nMSecond+" "+soe.m_bAckFlag);
		assertEquals("cos SERVER1 1 1 10:00:01 5",cos.m_szAlarmType+" "+cos.m_szHostA+" "+cos.m_nPointID+" "+cos.m_nStatus+" "+cos.m_szTime+" "+cos.m_nMSecond);
		// The limit row keeps the alarm type, the value as text and a millisecond part of 999, and
		// starts unconfirmed.
		assertEquals("limit 2 true 2 12.5 10:00:02 999 false",limit.m_szAlarmType+" "+limit.m_nPointID+" "+limit.m_bStatus+" "+limit.m_nAlarmType+" "
			+limit.m_szAlarmValue+" "+limit.m_szTime+" "+limit.m_nMSecond+" "+limit.m_bAckFlag);
	}

	@Test
	public void rowsAreSelectedByTimeKindAndPoint(){
		db.insertCos(cos(1,1,"2026-12-16","23:59:59",0));
		db.insertCos(cos(1,0,"2026-12-17","08:00:00",0));
		db.insertCos(cos(2,0,"2026-12-17","09:00:00",0));
		db.insertCos(cos(1,1,"2026-12-18","00:00:01",0));
		// From 2026-12-17 00:00:00 to 2026-12-18 00:00:00 only the 08:00 and 09:00 rows qualify;
		// 23:59:59 the day before and 00:00:01 after fall outside, which gives 2.
		assertEquals(2,read("All",null,"2026-12-17 00:00:00","2026-12-18 00:00:00").size());
		// The tag resolves to point 1, which leaves only the 08:00 row inside that day.
		assertEquals(1,read("All","IED1.LD0.BRK1","2026-12-17 00:00:00","2026-12-18 00:00:00").size());
		assertEquals(4,read("cos",null,"2026-12-01 00:00:00","2026-12-31 00:00:00").size());
		assertEquals(0,read("soe",null,"2026-12-01 00:00:00","2026-12-31 00:00:00").size());
	}

	@Test
	public void confirmingOneRowLeavesTheOthers(){
		// Both rows share kind, point, date and time and differ only in milliseconds (5 and 6), so
		// only the millisecond part can tell them apart.
		db.insertCos(cos(1,1,"2026-12-17","10:00:00",5));
		db.insertCos(cos(1,0,"2026-12-17","10:00:00",6));
		hisAlarmData ack = new hisAlarmData();
		ack.m_szAlarmType = "cos";
		ack.m_nPointID = 1;
		ack.m_szDate = "2026-12-17";
		ack.m_szTime = "10:00:00";
		ack.m_nMSecond = 6;
		ack.m_bAckFlag = true;
		ack.m_szNote = "已处理";
		ack.m_szUser = "admin";
		ack.m_szDateTime = "2026-12-17 10:05:00.0";
		// The ack carries the key fields of the ms 6 row, plus the flag, note, user and ack time
		// to store.
		db.updataHisEventData(ack);
		Vector rows = TestSupport.history(view);
		hisAlarmData first = (hisAlarmData)rows.get(0);
		hisAlarmData second = (hisAlarmData)rows.get(1);
		assertFalse(first.m_bAckFlag);
		// The ms 5 row stays unconfirmed and has no user.
		assertNull(first.m_szUser);
		assertTrue(second.m_bAckFlag);
		assertEquals("已处理 admin 2026-12-17 10:05:00.0",second.m_szNote+" "+second.m_szUser+" "+second.m_szDateTime);
	}

	@Test
	public void sysEventIsStoredForThisServer(){
		// The sys row is stored under the view's server name (SERVER1 here) with type 0, level 信息,
		// the given content, and no ack.
		PowerViewUtil.insertSysEvent(view,0,"信息","admin:用户登录成功!");
		hisAlarmData row = (hisAlarmData)TestSupport.history(view).get(0);
		assertEquals("sys SERVER1 0 admin:用户登录成功! 信息 false",row.m_szAlarmType+" "+row.m_szHostA+" "+row.m_szType+" "
			+row.m_szContent+" "+row.m_szWarningLevel+" "+row.m_bAckFlag);
	}

	@Test
	public void userPriorityMustReachTheOperation(){
		// admin passes levels 4 and 5 and fails 6, and guest fails 5. An unknown user, or null,
		// fails even at level 0.
		assertTrue(PowerViewUtil.checkUserPriority(view,"admin",5));
		assertTrue(PowerViewUtil.checkUserPriority(view,"admin",4));
		assertFalse(PowerViewUtil.checkUserPriority(view,"admin",6));
		assertFalse(PowerViewUtil.checkUserPriority(view,"guest",5));
		assertFalse(PowerViewUtil.checkUserPriority(view,"nobody",0));
		assertFalse(PowerViewUtil.checkUserPriority(view,null,0));
	}
}
