/*
 * Parses the shipped config/alarmgroup.xml together with a chosen pop-up file, and checks the
 * resulting levels, groups and pop-up windows. The paths are relative to the working directory.
 */
package powerview;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class AlarmGroupTest {
	static final String GROUPS = new File("config/alarmgroup.xml").toURI().toString();

	static PowerViewAlarmGroup parse(String popwin){
		PowerViewAlarmGroup manage = new PowerViewAlarmGroup();
		manage.parserXML(GROUPS,popwin);
		return manage;
	}

	@Test
	public void shippedFilesGiveLevelsGroupsAndPopWins(){
		PowerViewAlarmGroup manage = parse(new File("config/popwin.xml").toURI().toString());
		// Levels are keyed by their number; the autoboxed 1 and 2 look them up.
		cAlarmLevelData normal = (cAlarmLevelData)manage.mhAlarmLevel.get(1);
		cAlarmLevelData urgent = (cAlarmLevelData)manage.mhAlarmLevel.get(2);
		assertEquals("一般",normal.m_szLevelName);
		assertEquals(Color.blue,normal.m_LevelColor);
		// Level 1 in the shipped file names no sound, so m_LevelSound stays null.
		assertNull(normal.m_LevelSound);
		assertEquals("紧急",urgent.m_szLevelName);
		assertEquals(Color.red,urgent.m_LevelColor);
		assertEquals("alarm.wav",urgent.m_LevelSound);

		// The same group is reached through getAlarmGroup with a string, getAlarmGroup with a
		// number, and getAlarmGroupByName.
		cAlarmGroup breaker = manage.getAlarmGroup("ied1.ld0.brk1");
		assertEquals("开关变位",breaker.mGroupName);
		assertSame(breaker,manage.getAlarmGroup(2));
		assertEquals("紧急",breaker.mLevelName);
		assertEquals("IED1.LD0.ACK",breaker.mGroupAckTag);
		assertEquals("复归101断路器信号",breaker.mConfirmOutput);
		assertFalse(breaker.mAutoRemoveFlag);
		// Pop-up ids come back as Integer, so the list equals Arrays.asList(101).
		assertEquals(Arrays.asList(101),breaker.mlstPopWin);

		cAlarmGroup limit = manage.getAlarmGroupByName("越限告警");
		assertSame(limit,manage.getAlarmGroup(3));
		assertSame(limit,manage.getAlarmGroup("IED1.LD0.IA"));
		assertEquals("一般",limit.mLevelName);
		assertTrue(limit.mAutoRemoveFlag);
		assertTrue(limit.mlstPopWin.isEmpty());
		// Nothing in the shipped file answers to 4.
		assertNull(manage.getAlarmGroup(4));
	}

	@Test
	public void popWinOfUnknownGroupChangesNothing() throws Exception{
		File popwin = File.createTempFile("popwin",".xml");
		popwin.deleteOnExit();
		// The single pop-up names a group that the shipped alarm group file does not contain.
		Files.writeString(popwin.toPath(),"<popwins><popwin id=\"7\"><group>无此组</group></popwin></popwins>");
		PowerViewAlarmGroup manage = parse(popwin.toURI().toString());
		// The pop-up is still recorded even though its group is unknown.
		assertEquals(1,manage.mlstAlarmPopWin.size());
		for(Object group : manage.mlstAlarmGroup)
			assertTrue(((cAlarmGroup)group).mlstPopWin.isEmpty());
	}
}
