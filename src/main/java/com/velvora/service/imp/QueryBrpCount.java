/*
 * Returns how many jbo.validate.ERRHISTORY rows have ERRTABLE equal to the request's TableName, as
 * errNum in an OK message. The table name is bound as a query parameter; any exception is logged
 * and returned as an error message with its text.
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

public class QueryBrpCount implements TradeService {

	@Override
	public ServiceMessage runService(JSONObject tradeObject) {
		 try{
		 	   String TableName=tradeObject.getValue("TableName").toString(); //查询名称
		 	   
		 	  String queryString = "select count(*) as v.errNum from O where ERRTABLE=:ERRTABLE "; 
		 	 
		 	   BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.validate.ERRHISTORY",queryString).setParameter("ERRTABLE", TableName);
		 	   // count(*) with no grouping yields exactly one row, and the alias v.errNum is read
		 	   // back as attribute errNum.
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
