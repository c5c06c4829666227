/*
 * Counts the records of one JBO class per recordType and returns them as HTML table rows, one per
 * type, each with an icon, the type's name and its count. The type names come from
 * jbo.brp.xdgl.CODE_MAP rows with CodeNo ECR_RecordType, matched on PBCODE. An empty count result
 * or any exception returns an error message.
 */
package com.velvora.service.imp;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.ServiceMessage;
import com.velvora.service.TradeService;

import java.util.List;

public class GroupDisplayService implements TradeService {

	public ServiceMessage runService(JSONObject tradeObject) {
		 try{
			 //按照RecordType分组统计记录数
			 String Manager = tradeObject.getValue("ManagerName").toString();
			 // Escaped because it is written into an img src attribute.
			 String sResourcesPath = escapeHtml(tradeObject.getValue("sResourcesPath").toString());
			 
		 	   String queryString = "select recordType,count(*) as v.nums  from O group by recordType";
		 	   BizObjectQuery bq = JBOFactory.createBizObjectQuery(Manager,queryString);
		 	   //查询数据字典中记录类型的名称
		 	   
			   BizObjectQuery bqMap = JBOFactory.createBizObjectQuery("jbo.brp.xdgl.CODE_MAP","SELECT PBCODE,NOTE FROM O where CodeNo='ECR_RecordType'");
			   List<BizObject> list = bq.getResultList(true);
			   List<BizObject> listMap = bqMap.getResultList(true);
			   if(list.size()==0){
				   return ServiceMessage.createErrorMessage("无查询结果");
			   }
			   //构造显示的HTML
			   StringBuffer sb = new StringBuffer();
			   for (BizObject bo : list) {
				    String recordType = bo.getAttribute("recordType").getString();
				    String recordTypeName = "";
				    
				    // All mapping rows are scanned without a break, so if two rows share a PBCODE
				    // the last one's NOTE wins; a type with no mapping keeps an empty name.
				    for (BizObject boMap : listMap) {
						if(boMap.getAttribute("PBCODE").getString().equals(recordType)){
							recordTypeName =  boMap.getAttribute("NOTE").getString();
						} 
					}
				    
				    Long nums = bo.getAttribute("nums").getLong();
	
						sb.append("<tr><td align='left' ><img src='").append(sResourcesPath).append("/alarm/icon4.gif' width=12 height=12 >&nbsp;");
						sb.append("<a href=\"javascript:alert('正在建设...')\">").append(recordTypeName).append("&nbsp;").append(nums).append("条</a></td>");
						sb.append("</td><br/></tr>");
				 }
			 
		 return ServiceMessage.createOkMessage(sb.toString()); 
		 }catch(Exception e){
			ARE.getLog().error("交易执行错误："+e.toString());
			return  ServiceMessage.createErrorMessage("交易执行错误："+e.toString()); 
		 }
	}

	/**
	 * Same entity replacement as ECRPortletService.escapeHtml, kept private to this class; e.g.
	 * a"b becomes a&quot;b.
	 */
	private static String escapeHtml(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
