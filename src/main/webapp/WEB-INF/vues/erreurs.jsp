<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Erreurs</title></head>
<body>
	<h1>Erreurs d'initialisation</h1>
	<ul>
		<c:forEach items="${erreurs}" var="erreur"><li>${erreur}</li></c:forEach>
	</ul>
</body>
</html>
