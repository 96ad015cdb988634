<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Preuves EBICS</title></head>
<body>
	<h1>Preuves EBICS</h1>
	<p>Version ${version} - serveur de preuves : ${prfSrv == '1' ? 'disponible' : 'indisponible'}</p>
	<form method="get" action="/ebics/listPreuves">
		Banque : <select name="siListBnk">${siListBnk}</select>
		<input type="submit" value="Entrer"/>
	</form>
</body>
</html>
