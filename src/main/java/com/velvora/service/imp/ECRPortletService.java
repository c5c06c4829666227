/*
 * Builds an HTML task panel from the ecr database and returns it with three comma-joined lists.
 * runService reads the tasks from code_library (codeno PlantformTask). For each task with a table
 * name it counts that table's rows per recordtype, writes a header row with the task id and total,
 * and appends one entry per recordtype to parallel name, count and path lists. A link to the
 * subsystem's Main.jsp on sHostIP closes the table. The connection is opened per call and closed
 * in finally on success and on error.
 */
package com.velvora.service.imp;

import com.velvora.are.ARE;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.ServiceMessage;
import com.velvora.service.TradeService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ECRPortletService implements TradeService {

	public ServiceMessage runService(JSONObject tradeObject) {
		Connection conn = null;
		try {
			// HTML-escaped because it is written into src and background attributes.
			String sResourcesPath = escapeHtml(tradeObject.getValue("sResourcesPath").toString());
			String sHostIP = tradeObject.getValue("sHostIP").toString();
			
			conn = ARE.getDBConnection("ecr");
			PreparedStatement st=null;
			ResultSet rs=null;
			PreparedStatement st2=null;
			ResultSet rs2=null;
			Long errNum = 0L;
			String sql =null;
			StringBuffer sb=new StringBuffer();
			sb.append("<table style=\"border: 0;width: 100%;\" align='left' cellspacing=\"0\" cellpadding=\"0\" bordercolordark=\"#FFFFFF\" >");	
			// These three buffers stay index-aligned: the n-th entry of each describes the same
			// recordtype group, so the client can split all three on commas and pair them.
			StringBuffer sItemNames =new StringBuffer();
			StringBuffer sItemNums =new StringBuffer();
			StringBuffer sPath=new StringBuffer();
			
			sql="SELECT itemname ,attribute2 as tablename,attribute3 as path FROM code_library where codeno = 'PlantformTask'";
			st=conn.prepareStatement(sql);			
			rs=st.executeQuery();

			while(rs.next()){
				// Reset per task so each header row shows only its own table's total.
				errNum = 0L;
				if(rs.getString("tablename")!=null){
					sql="SELECT recordtype,case when getItemName('recordtype',RECORDTYPE) is null then '其他' else getItemName('recordtype',RECORDTYPE) end as RECORDTYPENAME,count(*) as errNum"+
					" FROM "+rs.getString("tablename")+" group by recordtype order by recordtype";
					st2=conn.prepareStatement(sql);			
					rs2=st2.executeQuery();
					String id = rs.getString("itemname");
					while(rs2.next()){
						if(rs2.getLong("errNum")>0L){
							errNum += rs2.getLong("errNum");
							// Each name entry has the form itemname:recordtype:typename, e.g.
							// T1:02:name.
							sItemNames.append(id+":"+rs2.getString("recordtype")+":"+rs2.getString("RECORDTYPENAME")+",");
							sItemNums.append(rs2.getLong("errNum")+",");
							sPath.append(rs.getString("path")+",");
						}
					}
					st2.close();
					sb.append("<tr id='").append(id).append("'>");
					sb.append("<td align=\"left\" colspan=\"2\"  background=\"").append(sResourcesPath).append("/workTipLine.gif\" >");
					sb.append("<table style=\"border: 0\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
					// Both cells call touchPlantformECR with the task id, and the Plus, Minus and
					// DataList element ids are built from the same id.
					sb.append("<td onclick=\"javascript:touchPlantformECR('").append(id).append("');\">");
					sb.append("<img style=\"display:\" class=\"FilterIcon\" src=\"").append(sResourcesPath).append("/1x1.gif\" width=\"1\" height=\"1\"\tid=\"Plus").append(id).append("\" />");
					sb.append("<img style=\"display:none\" class=\"FilterIcon2\" src=\"").append(sResourcesPath).append("/1x1.gif\" width=\"1\" height=\"1\" id=\"Minus").append(id).append("\" /></td>");
					sb.append("<td onclick=\"javascript:touchPlantformECR('").append(id).append("');\">");
					sb.append("<b><a href=\"javascript:void(0);\" >").append(id).append("<font color=red>").append(errNum).append("\t\t\t</font>件</a></b>").append("</td></tr></table></td></tr>");
					sb.append("<tr><td align=\"left\" colspan=\"2\" class=\"DataList\" id=\"DataList").append(id).append("\"></td></tr>");
				}
			}
			
			//进入企业征信子系统
			sb.append("<tr><td>");
			String RootContent = "<img style=\"border:none;\" class=\"FilterIcon\" src=\"Resources/1/alarm/logo.jpg\" width=\"1.5\" height=\"1.5\" id=\"subSystem\" /><b><font face=宋体 size=3 color=\"黑色\">进入企业征信子系统</font></b>";
			// sHostIP goes through escapeJsString because it sits inside a single-quoted
			// JavaScript string.
			String RootHref = "window.open('"+escapeJsString(sHostIP)+"/Redirector?ComponentURL=/Main.jsp"+"','_blank')";
				sb.append("<hr size='1' width='30%' noshade align='left'>");
				sb.append("<a href=\"#\" style=\"white-space:nowrap;\" onclick=").append(RootHref).append(">").append(RootContent).append("</a>");	
			sb.append("</td></tr>");
			
			sb.append("</table>");

	  	    JSONObject jo=JSONObject.createObject();
	 	    jo.add(JSONElement.valueOf("Content",sb.toString()));
	 	    // Each list ends with a trailing comma, which is cut off here; for counts 3 and 5 the
	 	    // buffer holds "3,5," and the value sent is "3,5", while an empty buffer gives an
	 	    // empty string.
	 	    jo.add(JSONElement.valueOf("sItemNums",sItemNums.length() == 0 ? "" :sItemNums.toString().substring(0,sItemNums.toString().length()-1)));
	 	    jo.add(JSONElement.valueOf("sPath",sPath.length() == 0 ? "" : sPath.toString().substring(0,sPath.toString().length()-1)));
	 	    jo.add(JSONElement.valueOf("sItemNames",sItemNames.length() == 0 ? "" : sItemNames.toString().substring(0,sItemNames.toString().length()-1)));
			return ServiceMessage.createOkMessage(jo);
		} catch (Exception e) {
			ARE.getLog().error("交易执行错误："+e.toString());
			return  ServiceMessage.createErrorMessage("交易执行错误："+e.toString()); 
		} finally {
			// 释放数据库连接，同时关闭其上的语句和结果集
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ARE.getLog().error("关闭数据库连接错误："+e.toString());
				}
			}
		}
		
	}

	/**
	 * Replaces &, <, >, " and ' with entities and copies every other character, so a<b becomes
	 * a&lt;b.
	 */
	static String escapeHtml(String s) {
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

	static String escapeJsString(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ":/.-_".indexOf(c) >= 0) {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

}
