package com.velvora.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvora.WebTestSupport;

import org.json.JSONObject;
import org.junit.Test;

/** The ECR and CBRC portlets over plain JDBC on their own databases, through the endpoint. */
public class PortletServicesTest extends WebTestSupport {
	private static final String REQUEST = "{\"sResourcesPath\":\"/R&D\",\"sHostIP\":\"http://ecr.example/o'neil\"}";

	@Test
	public void ecrPortletGroupsTaskTablesByRecordType() throws Exception {
		sql("ecr", "DELETE FROM code_library");
		sql("ecr", "DROP TABLE IF EXISTS ECR_TASK1");
		sql("ecr", "CREATE TABLE ECR_TASK1(RECORDTYPE VARCHAR(8))");
		sql("ecr", "INSERT INTO ECR_TASK1 VALUES('10'), ('10'), ('99')");
		sql("ecr", "INSERT INTO code_library VALUES('PlantformTask', 't1', 'task1', 'ECR_TASK1', '/p1', NULL),"
				+ " ('PlantformTask', 't2', 'task2', NULL, '/p2', NULL), ('recordtype', '10', '基本信息', NULL, NULL, NULL)");
		long sessions = openSessions("ecr");
		JSONObject body = callService("ECRPortletService", REQUEST).getJSONObject("Body");
		assertEquals(sessions, openSessions("ecr"));
		assertEquals("task1:10:基本信息,task1:99:其他", body.getString("sItemNames"));
		assertEquals("2,1", body.getString("sItemNums"));
		assertEquals("/p1,/p1", body.getString("sPath"));
		String content = body.getString("Content");
		assertTrue(content.contains(">task1<font color=red>3\t\t\t</font>件"));
		assertFalse(content.contains("task2"));
		assertTrue(content.contains("window.open('http://ecr.example/o\\u0027neil/Redirector?ComponentURL=/Main.jsp','_blank')"));

		sql("ecr", "INSERT INTO code_library VALUES('PlantformTask', 't3', 'task3', 'NO_SUCH_TABLE', '/p3', NULL)");
		assertError(callService("ECRPortletService", REQUEST), "交易执行错误：");
	}

	@Test
	public void cbrcPortletCountsTaskTablesPerTeam() throws Exception {
		sql("cbrc", "DELETE FROM code_library");
		sql("cbrc", "DROP TABLE IF EXISTS CB_T1");
		sql("cbrc", "DROP TABLE IF EXISTS CB_T2");
		sql("cbrc", "CREATE TABLE CB_T1(ID INT)");
		sql("cbrc", "CREATE TABLE CB_T2(ID INT)");
		sql("cbrc", "INSERT INTO CB_T1 VALUES(1), (2)");
		sql("cbrc", "INSERT INTO code_library VALUES('PlantformTask', 'c1', 'report1', 'CB_T1', '/c1', 'TeamA'),"
				+ " ('PlantformTask', 'c2', 'report2', 'CB_T2', '/c2', 'TeamB')");
		JSONObject body = callService("CBRCPortletService", REQUEST).getJSONObject("Body");
		assertEquals("TeamA:report1", body.getString("sItemNames"));
		assertEquals("2", body.getString("sItemNums"));
		assertEquals("/c1", body.getString("sPath"));
		String content = body.getString("Content");
		assertTrue(content.contains(">TeamA<font color=red>2\t\t\t</font>件"));
		assertFalse(content.contains("TeamB"));
		assertTrue(content.contains("background=\"/R&amp;D/workTipLine.gif\""));
		assertTrue(content.contains("window.open('http://ecr.example/o\\u0027neil/Redirector?ComponentURL=/Main.jsp','_blank')"));

		sql("cbrc", "INSERT INTO code_library VALUES('PlantformTask', 'c3', 'report3', 'NO_SUCH_TABLE', '/c3', 'TeamC')");
		assertError(callService("CBRCPortletService", REQUEST), "交易执行错误：");
	}
}
