<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html>
<head><title>${pageTitle}</title></head>
<body>
	<h1>${pageTitle}</h1>
	<p>${breadcrumb} - <a href="${uiBack}">Changer de banque</a></p>
	<%@ include file="accueil.jspf" %>
	<form method="get" action="/ebics/listPreuves">
		Du <input name="siDateDeb" value="${siDateDeb}" size="10"/> au <input name="siDateFin" value="${siDateFin}" size="10"/> (jj/mm/aaaa)
		Partenaire <input name="siPartnerID" value="${siPartnerID}" size="10"/>
		Utilisateur <input name="siUserID" value="${siUserID}" size="10"/>
		Signataire 1 <input name="siSign1ID" value="${siSign1ID}" size="10"/>
		Signataire 2 <input name="siSign2ID" value="${siSign2ID}" size="10"/>
		Type <select name="listfonction">${listfonction}</select>
		<input type="submit" name="btFiltrer" value="Filtrer"/>
	</form>
	<p>${listSize} preuve(s)</p>
	<display:table name="preuves" id="preuve" requestURI="/ebics/listPreuves" pagesize="10"
			partialList="true" size="listSize" sort="external" defaultsort="1">
		<display:column property="date" title="Date" sortable="true" href="/ebics/editPreuve" paramId="id" paramProperty="id"/>
		<display:column property="ref" title="Référence" sortable="true"/>
		<display:column property="group" title="Partenaire" sortable="true"/>
		<display:column property="user" title="Utilisateur" sortable="true"/>
		<display:column property="signer1" title="Signataire 1" sortable="true"/>
		<display:column property="signer2" title="Signataire 2" sortable="true"/>
	</display:table>
</body>
</html>
