/*
 * Counts validation errors per table in jbo.validate.ERRHISTORY and matches each table to the
 * jbo.brp class whose manager maps to it. It returns a JSON array of [HTML summary, click script]
 * pairs. The request object is not read, and any exception is returned as an error reply.
 */
package com.velvora.service.imp;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.impl.StateBizObjectManager;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.ServiceMessage;
import com.velvora.service.TradeService;

import java.util.ArrayList;
import java.util.List;

public class BRPDataManageService implements TradeService{


	public ServiceMessage runService(JSONObject object) {
		try{
            // Yields one row per ERRTABLE, with its error count under the alias icount.
            String queryString ="SELECT ERRTABLE,COUNT(SERIALNO) as v.icount FROM O GROUP BY ERRTABLE having COUNT(SERIALNO)>0";
			BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.validate.ERRHISTORY", queryString);
			List<BizObject> list = bq.getResultList(true);
			// No error rows gives an error reply, not an empty OK array.
			if(list.size()==0){
				return ServiceMessage.createErrorMessage("无查询结果"); 
			}
			//存储所有的校验相关的classname到ArrayList，方便比对
			String[] classNames = JBOFactory.getFactory().getClasses();
			// Parallel lists: entry i of classArray is the class whose table is entry i of
			// tableArray.
			ArrayList<String> classArray = new ArrayList<String>();
			ArrayList<String> tableArray = new ArrayList<String>();
			for (int i = 0; i < classNames.length; i++) {
				//只有BRP的classes
				if(classNames[i].startsWith("jbo.brp")){ 
					BizObjectManager bom = JBOFactory.getFactory().getManager(classNames[i]);
					classArray.add(classNames[i]);
					// The cast requires each jbo.brp manager to be a StateBizObjectManager; any
					// other type throws and ends in the catch below.
					tableArray.add(((StateBizObjectManager)bom).getTable());
				}
			}
			JSONObject dataArray = JSONObject.createArray();
			for(BizObject bo : list){
				String errTable = bo.getAttribute("ERRTABLE").getString();
				String defaultNodeValue = "";
				for (int i = 0; i < classArray.size(); i++) {
					// The first class whose table equals errTable wins; e.g. with tableArray [T1,
					// T2] and errTable T2, the loop stops at i = 1 with classArray.get(1).
					defaultNodeValue = (errTable.equals(tableArray.get(i)))? classArray.get(i):"";
					if(!"".equals(defaultNodeValue)){break;}
				}
				// Error tables with no matching BRP class are left out of the result.
				if("".equals(defaultNodeValue)){continue;}
				String tableName = JBOFactory.getFactory().getClass(defaultNodeValue).getLabel();
				Long icount = bo.getAttribute("icount").getLong();
				String showContent  = "<b>"+tableName+"</b> 有 "+"<font color=red>"+icount+"</font>"+" 条校验错误";
				BizObjectManager bom = JBOFactory.getFactory().getManager(defaultNodeValue);
				String table = ((StateBizObjectManager)bom).getTable();
				String clickEvent = "OpenComp('ValidateErrorMain','/DataManage/ValidateManageMain.jsp','errTable="+table+"','_top','')";
				JSONObject jo = JSONObject.createArray();
				jo.add(JSONElement.valueOf(showContent));
				jo.add(JSONElement.valueOf(clickEvent));
				dataArray.add(JSONElement.valueOf(jo));
			}
			ARE.getLog().trace("返回JSON值 "+JSONEncoder.encode(dataArray));
			return ServiceMessage.createOkMessage(dataArray); 
		} catch (Exception e) { 
			ARE.getLog().error("交易执行错误："+e.toString());
			return ServiceMessage.createErrorMessage("交易执行错误："+e.toString());
		}

	}

}
