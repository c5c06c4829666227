<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/escape.jspf" %>
<!DOCTYPE html>
<html>
<head><title>错误</title></head>
<body>
<p><%= escape(request.getAttribute("ErrorMessage")) %></p>
</body>
</html>
