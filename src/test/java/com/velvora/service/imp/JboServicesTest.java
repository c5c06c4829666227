package com.velvora.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.WebTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The trade services over JBO (the als database), through the endpoint. */
public class JboServicesTest extends WebTestSupport {

	@Before
	public void emptyTables() throws Exception {
		for (String table : new String[] { "USER_ROLE", "ERRHISTORY", "CODE_MAP", "ECR_RECORD" }) {
			sql("als", "DELETE FROM " + table);
		}
	}

	@Test
	public void demoTradeListsTheRolesOfAUser() throws Exception {
		sql("als", "INSERT INTO USER_ROLE VALUES('u1', 'r1', '1'), ('u1', 'r2', '1'), ('u2', 'r1', '1')");
		JSONObject body = callService("DemoTrade", "{\"userID\":\"u1\"}").getJSONObject("Body");
		JSONObject head = body.getJSONArray("JSONHead").getJSONObject(1);
		assertEquals("ROLEID", head.getString("field"));
		assertEquals("角色编号", head.getString("headerText"));
		assertTrue(head.getBoolean("sortable"));
		JSONArray data = body.getJSONArray("JSONData");
		assertEquals(2, data.length());
		assertEquals("r2", data.getJSONObject(1).getString("ROLEID"));
		assertError(callService("DemoTrade", "{\"userID\":\"nobody\"}"), "查询用户ID无效");
	}

	@Test
	public void demoPortletListsUsersWithMoreThanOneRole() throws Exception {
		assertError(callService("DemoPortletService", "{}"), "无查询结果");
		sql("als", "INSERT INTO USER_ROLE VALUES('u1', 'r1', '1'), ('u1', 'r2', '1'), ('u2', 'r1', '1')");
		JSONArray body = callService("DemoPortletService", "{}").getJSONArray("Body");
		assertEquals(1, body.length());
		assertEquals("用户编号u1 赋予了 2 个角色", body.getJSONArray(0).getString(0));
		assertTrue(body.getJSONArray(0).getString(1).contains("UserID=u1"));
	}

	@Test
	public void queryBrpCountCountsTheErrorsOfOneTable() throws Exception {
		sql("als", "INSERT INTO ERRHISTORY VALUES('e1', 'CODE_MAP'), ('e2', 'CODE_MAP'), ('e3', 'OTHER')");
		assertEquals(2, callService("QueryBrpCount", "{\"TableName\":\"CODE_MAP\"}").getJSONObject("Body").getLong("errNum"));
	}

	@Test
	public void queryEcrCountCountsTheRowsOfAClass() throws Exception {
		sql("als", "INSERT INTO ECR_RECORD VALUES('s1', '10'), ('s2', '20')");
		assertEquals(2, callService("QueryEcrCount", "{\"ManagerName\":\"jbo.ecr.ECR_RECORD\"}").getJSONObject("Body").getLong("errNum"));
		assertError(callService("QueryEcrCount", "{\"ManagerName\":\"jbo.no.SUCH\"}"), "交易执行错误：");
	}

	@Test
	public void brpDataManageNamesTheClassOfEachTableWithErrors() throws Exception {
		assertError(callService("BRPDataManageService", "{}"), "无查询结果");
		sql("als", "INSERT INTO ERRHISTORY VALUES('e1', 'CODE_MAP'), ('e2', 'CODE_MAP')");
		JSONArray entry = callService("BRPDataManageService", "{}").getJSONArray("Body").getJSONArray(0);
		assertEquals("<b>代码映射</b> 有 <font color=red>2</font> 条校验错误", entry.getString(0));
		assertTrue(entry.getString(1).contains("'errTable=CODE_MAP'"));
	}

	@Test
	public void brpPortletBuildsThePackageTree() throws Exception {
		JSONObject body = callService("BRPPortletService", "{\"sResourcesPath\":\"/R&D\"}").getJSONObject("Body");
		assertEquals("jbo.brp.xdgl", body.getString("strPkgBrp"));
		assertEquals("jbo.brp.xdgl.CODE_MAP,jbo.ecr.ECR_RECORD,jbo.sys.USER_ROLE,jbo.validate.ERRHISTORY", body.getString("ClsNames"));
		assertEquals("代码映射,征信记录,用户角色,校验错误历史", body.getString("ClsLabels"));
		assertTrue(body.getString("Content").contains(">信贷管理\t\t<span id=\"CountSpanjbo.brp.xdgl\">"));
		assertTrue(body.getString("Content").contains("background=\"/R&amp;D/workTipLine.gif\""));
	}

	@Test
	public void groupDisplayCountsRowsPerRecordType() throws Exception {
		String request = "{\"ManagerName\":\"jbo.ecr.ECR_RECORD\",\"sResourcesPath\":\"/res\"}";
		assertError(callService("GroupDisplayService", request), "无查询结果");
		sql("als", "INSERT INTO ECR_RECORD VALUES('s1', '10'), ('s2', '10'), ('s3', '20')");
		sql("als", "INSERT INTO CODE_MAP VALUES('ECR_RecordType', '10', '基本信息'), ('Other', '20', '不是记录类型')");
		String html = callService("GroupDisplayService", request).getString("Body");
		assertTrue(html, html.contains(">基本信息&nbsp;2条</a>"));
		assertTrue(html, html.contains(">&nbsp;1条</a>"));
	}

	@Test
	public void ecrSimpleCountsEachClassThenLinksConsoleAndSubsystem() throws Exception {
		sql("als", "INSERT INTO ECR_RECORD VALUES('s1', '10')");
		JSONArray body = callService("ECRSimpleService", "{\"managerName\":\"jbo.ecr.ECR_RECORD,jbo.sys.USER_ROLE\",\"path\":\"/a,/b's\",\"sHostIP\":\"http://ecr.example\"}").getJSONArray("Body");
		assertEquals(4, body.length());
		assertEquals("征信记录 有 <font color=red>1</font> 条", body.getJSONArray(0).getString(0));
		assertEquals("window.open('/b\\u0027s','_blank')", body.getJSONArray(1).getString(1));
		assertEquals("任务运行", body.getJSONArray(2).getString(0));
		assertEquals("window.open('http://ecr.example/Redirector?ComponentURL=/Main.jsp','_blank')", body.getJSONArray(3).getString(1));
	}
}
