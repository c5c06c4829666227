/*
 * Builds the entries of a compact dashboard: one per JBO class named in managerName, each with a
 * count label and a window.open call, followed by fixed entries for the task console and the
 * subsystem. managerName and path are comma-separated and matched by position, so the i-th path is
 * the link target for the i-th class. Each entry is a two-element array of display HTML and
 * JavaScript, collected into one array returned in an OK message; any exception returns an error
 * message.
 */
package com.velvora.service.imp;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.ServiceMessage;
import com.velvora.service.TradeService;

public class ECRSimpleService implements TradeService {

	public ServiceMessage runService(JSONObject tradeObject) {
		try {
		//实现简版显示效果
		//根据基表名称查询需要显示的标签
		String ManagerName = tradeObject.getValue("managerName").toString(); //查询名称
		String[] ManagerNames = ManagerName.split(",");
		
		String Path = tradeObject.getValue("path").toString();
		// Paths needs at least as many entries as ManagerNames; a shorter list throws an index
		// exception inside the loop, which ends in the error message.
		String[] Paths = Path.split(",");
		//子系统地址，未传时为本机
		String sHostIP = ECRPortletService.escapeJsString(tradeObject.getValue("sHostIP") == null ? "http://localhost:8080/AmarECRWeb" : tradeObject.getValue("sHostIP").toString());
		
		String queryString = "select count(*) as v.errNum from O";
		
		//进入子系统
		String RootContent = "<hr size='1' width='18%' noshade align='left'><b><h3>进入子系统</h3></b>";
		String RootHref = "window.open('"+sHostIP+"/Redirector?ComponentURL=/Main.jsp','_blank')";
		
		JSONObject dataArray =JSONObject.createArray();
		JSONObject jo=null;
		for(int i=0;i<ManagerNames.length;i++){
			String showContent="";
			String clickEvent="";
		
	 	   BizObjectQuery bq = JBOFactory.createBizObjectQuery(ManagerNames[i],queryString);
	 	   BizObject bo = bq.getSingleResult();
	 	   // The label registered for the class, not its name, is what the user sees.
	 	   String domain  = JBOFactory.getFactory().getClass(ManagerNames[i]).getLabel();
	 	   Long errNum = bo.getAttribute("errNum").getLong();
	 	   
	 	     showContent = domain+" 有 "+"<font color=red>"+errNum+"</font>"+" 条";
			 // The path is escaped because it is placed inside a single-quoted JavaScript string.
			 clickEvent="window.open('"+ECRPortletService.escapeJsString(Paths[i])+"','_blank')";
			 
			 jo=JSONObject.createArray();//每一组对应显示的属性和对应跳转的URL
			 jo.add(JSONElement.valueOf(showContent));
			 jo.add(JSONElement.valueOf(clickEvent));
		     dataArray.add(JSONElement.valueOf(jo)); //将每组JSON加入到总的JSON数组
		}
		
		//进入任务控制台
			 jo=JSONObject.createArray();
			 jo.add(JSONElement.valueOf("任务运行"));
			 jo.add(JSONElement.valueOf("window.open('"+sHostIP+"/Redirector?ComponentURL=/WebTask/ECRTaskConsole.jsp')"));
		     dataArray.add(JSONElement.valueOf(jo));
		     
		 	//进入子系统
			 jo=JSONObject.createArray();
			 jo.add(JSONElement.valueOf(RootContent));
			 jo.add(JSONElement.valueOf(RootHref));
		     dataArray.add(JSONElement.valueOf(jo));
	
		     ARE.getLog().trace("返回JSON值 "+JSONEncoder.encode(dataArray));
			return ServiceMessage.createOkMessage(dataArray);
		}catch(Exception e){
			ARE.getLog().error("交易执行错误："+e.toString());
			return  ServiceMessage.createErrorMessage("交易执行错误："+e.toString()); 
		}
	}

}
