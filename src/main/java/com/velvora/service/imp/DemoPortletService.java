/*
 * Lists users holding more than one role in jbo.sys.USER_ROLE as a JSON array of [text, click
 * script] pairs; the request object is not read, and any exception becomes an error reply.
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

import java.util.List;

public class DemoPortletService implements TradeService{


	public ServiceMessage runService(JSONObject object) {
		try{
            // Groups role rows by user; HAVING > 1 drops users with a single role.
            String queryString ="SELECT USERID,COUNT(ROLEID) as v.icount FROM O GROUP BY UserID having COUNT(ROLEID)>1";
			BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.sys.USER_ROLE", queryString);
			List<BizObject> list = bq.getResultList(true);
			// No such user gives an error reply rather than an empty array.
			if(list.size()==0){
				return ServiceMessage.createErrorMessage("无查询结果"); 
			}
			JSONObject dataArray = JSONObject.createArray();
			for(BizObject bo : list){
				String userID = bo.getAttribute("USERID").getString();
				String icount = bo.getAttribute("icount").getString();
				String showContent = "用户编号"+userID+" 赋予了 "+icount+" 个角色";
				// The click script opens the user's role list, passing UserID as the parameter
				// string.
				String clickEvent = "AsControl.OpenView(\"/AppConfig/OrgUserManage/UserRoleList.jsp\",\"UserID="+userID+"\")";
				JSONObject jo = JSONObject.createArray();
				jo.add(JSONElement.valueOf(showContent));
				jo.add(JSONElement.valueOf(clickEvent));
				dataArray.appendElement(JSONElement.valueOf(jo));
			}
			ARE.getLog().trace("返回JSON值 "+JSONEncoder.encode(dataArray));
			return ServiceMessage.createOkMessage(dataArray); 
		} catch (Exception e) { 
			ARE.getLog().error("交易执行错误："+e.toString());
			return ServiceMessage.createErrorMessage("交易执行错误："+e.toString());
		} 
	}

}
