/*
 * Builds an HTML table with a header row and an empty DataList row for each JBO package whose name
 * starts with jbo.brp. It returns that table with comma-joined lists of those package names and of
 * every class name and label. The client-supplied sResourcesPath prefixes each image path, and any
 * exception becomes an error reply.
 */
package com.velvora.service.imp;

import com.velvora.are.ARE;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.ServiceMessage;
import com.velvora.service.TradeService;

import java.util.ArrayList;

public class BRPPortletService implements TradeService{

	public ServiceMessage runService(JSONObject object) {
		try{
			 String strPkgBrp = "";
			 JBOFactory f = JBOFactory.getFactory();
			 String pkgNames[] = f.getPackages();
			 String[] classes = f.getClasses();
			 StringBuffer clsNames = new StringBuffer();
			 StringBuffer clsLabels = new StringBuffer();
			 ArrayList<String> pkgBrp = new ArrayList<String>();
			 //得到sResoucePath路径信息
			 String sResourcesPath = ECRPortletService.escapeHtml(object.getValue("sResourcesPath").toString());
			 
			 for(int i =0;i< pkgNames.length;i++){
				 if(pkgNames[i].startsWith("jbo.brp")){
					 pkgBrp.add(pkgNames[i]);
				 }
			 }
			 
			 // All classes are listed, not only BRP ones; labels are appended in the same order,
			 // so ClsNames and ClsLabels match by position.
			 for(int i =0;i<classes.length ; i++){
				 clsNames.append(classes[i]).append(",");
				 clsLabels.append(f.getClass(classes[i]).getLabel()).append(",");
			 }
			 // Drops the trailing comma, e.g. "a,b," becomes "a,b".
			 String strClsNames = clsNames.toString().substring(0,clsNames.length()-1);
			 String strClsLabels = clsLabels.toString().substring(0,clsLabels.length()-1);
			 
			 StringBuffer sb = new StringBuffer();
			 
			    sb.append("<table style=\"border: 0;width: 100%;\" align='left' cellspacing=\"0\" cellpadding=\"0\" bordercolordark=\"#FFFFFF\" >");
				for(int i = 0;i<pkgBrp.size();i++){
					String sItemName  = pkgBrp.get(i);
				    // Built with a leading comma that is removed after the loop:
				    // ",jbo.brpA,jbo.brpB" becomes "jbo.brpA,jbo.brpB".
				    strPkgBrp = strPkgBrp+","+sItemName;
					// Element ids are the package name alone or prefixed with Plus, Minus,
					// CountSpan or DataList, so each package's rows can be found by name.
					sb.append("<tr id='").append(sItemName).append("'>");
					sb.append("<td align=\"left\" colspan=\"2\"  background=\"").append(sResourcesPath).append("/workTipLine.gif\" >");
					sb.append("<table style=\"border: 0\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
					sb.append("<td onclick=\"javascript:touchPlantform('").append(sItemName).append("');\">");
					sb.append("<img style=\"display:\" class=\"FilterIcon\" src=\"").append(sResourcesPath).append("/1x1.gif\" width=\"1\" height=\"1\"\tid=\"Plus").append(sItemName).append("\" />");
					sb.append("<img style=\"display:none\" class=\"FilterIcon2\" src=\"").append(sResourcesPath).append("/1x1.gif\" width=\"1\" height=\"1\" id=\"Minus").append(sItemName).append("\" /></td>");
					sb.append("<td onclick=\"javascript:touchPlantform('").append(sItemName).append("');\">");
					// The label comes from the package definition; the CountSpan is emitted empty.
					sb.append("<b><a href=\"javascript:void(0);\" >").append(f.getPackage(sItemName).getLabel()).append("\t\t<span id=\"CountSpan").append(sItemName).append("\"></span>\t\t\t件</a></b>");
					
					sb.append("</td></tr></table></td></tr>");
					sb.append("<tr><td align=\"left\" colspan=\"2\" class=\"DataList\" id=\"DataList").append(sItemName).append("\"></td></tr>");
				}
				sb.append("</table>");
				
				if(strPkgBrp !=null && strPkgBrp.length()>0){
					strPkgBrp = strPkgBrp.substring(1, strPkgBrp.length());
				}
				
				// strPkgBrp is empty when no package starts with jbo.brp, while Content still
				// holds the bare table.
				JSONObject jo = JSONObject.createObject();
				jo.add(JSONElement.valueOf("strPkgBrp", strPkgBrp));
				jo.add(JSONElement.valueOf("ClsNames", strClsNames));
				jo.add(JSONElement.valueOf("ClsLabels", strClsLabels));
				jo.add(JSONElement.valueOf("Content", sb.toString()));
				return ServiceMessage.createOkMessage(jo);
		} catch (Exception e) { 
			ARE.getLog().error("交易执行错误："+e.toString());
			return ServiceMessage.createErrorMessage("交易执行错误："+e.toString());
		} 
	}

}
