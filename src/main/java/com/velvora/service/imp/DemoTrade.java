/*
 * Looks up the role rows of one user and returns them as a grid description for a client table.
 * runService reads userID from the request, queries jbo.sys.USER_ROLE for UserID, ROLEID and
 * STATUS, builds a header array from the first row and a data array with one object per row, and
 * wraps both under JSONHead and JSONData in an OK message. No rows, or any exception, yields an
 * error message instead.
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

import java.util.List;

public class DemoTrade implements TradeService {

	@SuppressWarnings("unchecked")
	@Override
	public ServiceMessage runService(JSONObject tradeObject) {
		try{
			String userID = tradeObject.getValue("userID").toString();
			
			String queryString = "select UserID,ROLEID,STATUS from O where UserID=:UserID ";		
			 BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.sys.USER_ROLE",queryString)
			 .setParameter("UserID",userID);	
			 List<BizObject>  list = bq.getResultList(true);
			 if(list.size() == 0){
				 return ServiceMessage.createErrorMessage("查询用户ID无效");
			 }
			 
			 JSONObject headArray =JSONObject.createArray();
			 JSONObject dataArray =JSONObject.createArray();
			 for (BizObject bo : list) {				 	
		    	   //构建表头
		    	   if(headArray.size()==0){
		    		   // The header is built once, from the first row only; an attribute whose
		    		   // value is null in that row gets no column, even if later rows fill it.
		    		   for (DataElement de : bo.getAttributes()) {
		    			   if(de.getValue()!=null){
			    			   	JSONObject jHead=JSONObject.createObject();
			    				jHead.add(JSONElement.valueOf("field",de.getName() ));
			    				jHead.add(JSONElement.valueOf("headerText",de.getLabel()));
			    				jHead.add(JSONElement.valueOf("sortable",true));//默认可排序
			    				headArray.add(JSONElement.valueOf(jHead));
		    		   		}
		    		   }
		    	   }
		    	   // Every row, the first included, becomes one data object.
		    	   dataArray.add(JSONElement.valueOf(JSONObject.createObject(bo)));
			    }  
			 
			 JSONObject jo=JSONObject.createObject();
			 jo.add(JSONElement.valueOf("JSONHead",headArray));
			 jo.add(JSONElement.valueOf("JSONData",dataArray));
			 
		 return  ServiceMessage.createOkMessage(jo);
		}catch(Exception e){
			ARE.getLog().error("交易执行错误："+e.toString());
			return  ServiceMessage.createErrorMessage("交易执行错误："+e.toString()); 
		}
	}

}
