<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.velvora.sso.SSOService" %>
<%@ include file="/WEB-INF/escape.jspf" %>
<!DOCTYPE html>
<html>
<head><title>门户</title></head>
<body>
<p>当前用户：<%= escape(session.getAttribute(SSOService.SSO_ACCOUNT_SESSION_KEY)) %></p>
<p><a href="sso_logout">退出</a></p>
</body>
</html>
