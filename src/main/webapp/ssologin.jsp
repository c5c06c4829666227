<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/escape.jspf" %>
<!DOCTYPE html>
<html>
<head><title>登录</title></head>
<body>
<p style="color: red"><%= escape(request.getAttribute("ErrorMessage")) %></p>
<form method="post" action="sso_login">
	<input type="hidden" name="continue" value="<%= escape(request.getParameter("continue")) %>">
	<p>帐号 <input type="text" name="UserID"></p>
	<p>密码 <input type="password" name="Password"></p>
	<p><input type="submit" value="登录"></p>
</form>
</body>
</html>
