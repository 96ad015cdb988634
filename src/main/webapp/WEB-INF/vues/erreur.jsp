<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>${pageTitle}</title></head>
<body>
	<h1>Erreur</h1>
	<p>${errorDescr}</p>
	<p><a href="${uiBack}">Retour</a></p>
	<%@ include file="accueil.jspf" %>
</body>
</html>
