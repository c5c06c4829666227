/*
 * Reads the PlantformTask rows of code_library over the cbrc connection, counts the rows in each
 * task's table (attribute2), and sums the counts per team (attribute4). It renders an HTML table
 * with a collapsible row for each team whose total is above zero, plus a link that opens the
 * Redirector at sHostIP. It also returns comma-joined item names, counts and paths for the tasks
 * that have errors. The connection is closed in finally whatever the outcome.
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

public class CBRCPortletService implements TradeService{

	public ServiceMessage runService(JSONObject object) {
		Connection conn = null;
		try{
			String sResourcesPath = ECRPortletService.escapeHtml(object.getValue("sResourcesPath").toString());
			String sHostIP = ECRPortletService.escapeJsString(object.getValue("sHostIP").toString());
			// One connection serves every query below, including those nested in the result loops.
			conn = ARE.getDBConnection("cbrc");
			String sql  =null;
			
			StringBuffer sb = new StringBuffer();
			 sb.append("<table style=\"border: 0;\" width=100% align=\"left\" cellspacing=\"0\" cellpadding=\"0\" bordercolordark=\"#FFFFFF\" >");
				StringBuffer sItemNames =new StringBuffer();
				StringBuffer sItemNums = new StringBuffer();
				StringBuffer sPath = new StringBuffer();
				
				sql="SELECT distinct attribute4 as team FROM code_library where codeno = 'PlantformTask' and attribute4 is not null";
				PreparedStatement st = conn.prepareStatement(sql);
				ResultSet rs = st.executeQuery();
				String team ;
				while(rs.next()){
					team = rs.getString("team");
					// Per-team total; it decides whether the team gets a row.
					Long errNum = 0l;
					// All task rows are re-read for each team and filtered in Java by comparing
					// the team column.
					sql ="SELECT itemname ,attribute2 as tablename,attribute3 as path,attribute4 as team FROM code_library where codeno = 'PlantformTask'"; 
					PreparedStatement st2 = conn.prepareStatement(sql);
					ResultSet rs2 = st2.executeQuery();
					while(rs2.next()){
						// Rows with a null team never match, so their tables are not counted.
						if(rs2.getString("team")!=null&&rs2.getString("team").equals(team)){
							sql = "select count(*) as errNum from "+rs2.getString("tablename");
							PreparedStatement st3 = conn.prepareStatement(sql);
							ResultSet rs3 = st3.executeQuery();
							while(rs3.next()){
								// Only tables with rows are recorded, and the three buffers are
								// appended together so position i in each describes the same task.
								// E.g. team A with tasks x (3 rows) and y (0 rows) adds "A:x,",
								// "3," and x's path, and errNum ends at 3.
								if(rs3.getLong("errNum")>0l){
									errNum = errNum +rs3.getLong("errNum");
									sItemNames.append(team+":"+rs2.getString("itemname")).append(",");
									sItemNums.append(rs3.getLong("errNum")).append(",");
									sPath.append(rs2.getString("path")).append(",");
								}
							}
							st3.close();
						}
					}
					st2.close();
					
					//这里不显示为  "0"数据的条目
					if(errNum>0l){
						// The team value is both the row id and the argument given to
						// touchPlantformCBRC.
						sb.append("<tr id='").append(team).append("'>");
						sb.append("<td align=\"left\" colspan=\"2\"  background=\"").append(sResourcesPath).append("/workTipLine.gif\" >");
						sb.append("<table style=\"border: 0\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
						sb.append("<td onclick=\"javascript:touchPlantformCBRC('").append(team).append("');\">");
						sb.append("<img style=\"display:\" class=\"FilterIcon\" src=\"").append(sResourcesPath).append("/1x1.gif\" width=\"1\" height=\"1\"\tid=\"Plus").append(team).append("\" />");
						sb.append("<img style=\"display:none\" class=\"FilterIcon2\" src=\"").append(sResourcesPath).append("/1x1.gif\" width=\"1\" height=\"1\" id=\"Minus").append(team).append("\" /></td>");
						sb.append("<td onclick=\"javascript:touchPlantformCBRC('").append(team).append("');\">");
						// Shows the team's summed count next to its name.
						sb.append("<b><a href=\"javascript:void(0);\" >").append(team).append("<font color=red>"+errNum+"\t\t\t</font>件</a></b>");
						sb.append("</td></tr></table></td></tr>");
						sb.append("<tr><td align=\"left\" colspan=\"2\" class=\"DataList\" id=\"DataList").append(team).append("\"></td></tr>");
					}
				}
				//增加系统回跳
				sb.append("<tr><td>");
                	String RootContent = "<img style=\"border:none;\" class=\"FilterIcon\" src=\"Resources/1/alarm/logo.jpg\" width=\"1.5\" height=\"1.5\" id=\"subSystem\" /><b><font face=宋体 size=3 color=\"黑色\">进入CBRC子系统</font></b>";
					// sHostIP from the request is the base of the URL the link opens.
					String RootHref = "window.open('"+sHostIP+"/Redirector?ComponentURL=/Main.jsp"+"','_blank')";
					sb.append("<hr size='1' width='30%' noshade align='left'>");
					sb.append("<a href=\"#\" style=\"white-space:nowrap;\" onclick=").append(RootHref).append(">").append(RootContent).append("</a>");
				//增加系统回跳end
				sb.append("</td></tr>");
				sb.append("</table>");
				
				JSONObject jo = JSONObject.createObject();
				jo.add(JSONElement.valueOf("Content", sb.toString()));
				// Each list drops its trailing comma; an empty buffer gives an empty string.
				jo.add(JSONElement.valueOf("sItemNums", (sItemNums.length()==0)?"":(sItemNums.toString().substring(0, sItemNums.toString().length()-1))));
				jo.add(JSONElement.valueOf("sPath", (sPath.length()==0)?"":(sPath.toString().substring(0, sPath.toString().length()-1))));
				jo.add(JSONElement.valueOf("sItemNames", (sItemNames.length()==0)?"":(sItemNames.toString().substring(0, sItemNames.toString().length()-1))));
				
				return ServiceMessage.createOkMessage(jo);
		} catch (Exception e) { 
			ARE.getLog().error("交易执行错误："+e.toString());
			return ServiceMessage.createErrorMessage("交易执行错误："+e.toString());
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

}
