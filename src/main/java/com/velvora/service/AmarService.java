package com.velvora.service;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONException;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.encoder.JsonEncoder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AmarService extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param resp
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param resp
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setContentType("text/html; charset=GBK");

		resp.setHeader("Cache-Control", "no-store");
		resp.setHeader("Pragma", "no-cache");
		resp.setDateHeader("Expires", 0);
		resp.setCharacterEncoding("utf-8");
		// 取请求参数

		String message = req.getParameter("message");
		ARE.getLog().trace("run service:" + message);

		PrintWriter out = resp.getWriter();
		JsonEncoder serviceJsonEncoder = new JsonEncoder();
		if (StringX.isSpace(message)) {
			out.print(serviceJsonEncoder.encode(ServiceMessage.createErrorMessage("服务请求参数错误！")));
			return;
		}
		JSONObject mess = null;
		try {
			mess = JSONDecoder.decode(message);
		} catch (JSONException e) {
			ARE.getLog().error("Request Message is null!");
		}

		ServiceMessage reqMsg = parseRequest(mess);
		if (reqMsg == null) {
			out.print(serviceJsonEncoder.encode(ServiceMessage.createErrorMessage("服务请求参数错误！")));
			return;
		}

		ServiceMessage res = null;
		String servicecode = reqMsg.getHeader().getServiceCode();
		if (servicecode == null) {
			res = ServiceMessage.createErrorMessage("错误的服务代码！");
		} else {
			TradeService service = null;
			try {
				service = Class.forName(servicecode, false, AmarService.class.getClassLoader()).asSubclass(TradeService.class).newInstance();
			} catch (Exception e) {
				ARE.getLog().error("错误的服务代码:" + e.toString());
				res = ServiceMessage.createErrorMessage("错误的服务代码！");
			}
			if (service != null) {
				res = service.runService((JSONObject) reqMsg.getBody());
			}
		}
		res.setServiceCode(servicecode);

		String resJSONString = serviceJsonEncoder.encode(res);
		ARE.getLog().trace("return :" + resJSONString);
		out.print(resJSONString);
	}

	private ServiceMessage parseRequest(JSONObject mess) {
		ServiceMessage sm = null;

		try {
			JSONElement header = mess.get("Header");
			JSONElement body = mess.get("Body");

			if (header == null || header.isNull()) {
				throw new JSONException("Message Header missing. ");
			}
			if (body == null) {
				throw new JSONException("Message Body missing. ");
			}

			sm = ServiceMessage.createOkMessage(body.getValue());
			sm.setServiceCode((String) ((JSONObject) header.getValue()).getValue("ServiceCode"));
		} catch (Exception ex) {
			ARE.getLog().error("Request Message Error!", ex);
			return null;
		}
		return sm;
	}
}
