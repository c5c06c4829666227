/*
 * Returns the total row count of the JBO class named by ManagerName as errNum in an OK message,
 * using the same count query as QueryBrpCount but with no filter. Any exception is logged and
 * returned as an error message.
 */
package com.velvora.service.imp;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.ServiceMessage;
import com.velvora.service.TradeService;

public class QueryEcrCount implements TradeService {

	@Override
	public ServiceMessage runService(JSONObject tradeObject) {
		 try{
			 //查询指定JBO类的记录总数
			 String Manager = tradeObject.getValue("ManagerName").toString();
		 	  String queryString = "select count(*) as v.errNum from O"; 
		        
		 	   // The class name from the request selects the table, so the caller decides which
		 	   // records are counted.
		 	   BizObjectQuery bq = JBOFactory.createBizObjectQuery(Manager,queryString);
		 	   BizObject bo = bq.getSingleResult();
		 	    DataElement de = bo.getAttribute("errNum");
		 	    JSONObject jo=JSONObject.createObject();
		 	    jo.add(JSONElement.valueOf("errNum",de.getLong()));
	
		 return  ServiceMessage.createOkMessage(jo);
		}catch(Exception e){
			ARE.getLog().error("交易执行错误："+e.toString());
			return  ServiceMessage.createErrorMessage("交易执行错误："+e.toString()); 
		}
	}

}
