<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>${pageTitle}</title></head>
<body>
	<h1>${pageTitle}</h1>
	<p>${breadcrumb} - <a href="${uiBack}">Retour à la liste</a></p>
	<%@ include file="accueil.jspf" %>
	<table border="1">
		<tr><td>Type</td><td>${type} (${fileformat})</td></tr>
		<tr><td>Date</td><td>${daterequest}</td></tr>
		<tr><td>Référence</td><td>${transactionid}</td></tr>
		<tr><td>Taille</td><td>${taillefichier}</td></tr>
		<tr><td>Partenaire</td><td>${chpartnerID}</td></tr>
		<tr><td>Utilisateur</td><td>${chuserID}</td></tr>
		<tr><td>Signataire 1</td><td>${signer1} ${cert1} ${cert1serial}</td></tr>
		<tr><td>Signataire 2</td><td>${signer2} ${cert2} ${cert2serial}</td></tr>
	</table>
	<h2>${nbrsegments} segment(s)</h2>
	<table border="1">
		<c:forEach items="${segments}" var="seg" varStatus="st">
			<c:if test="${st.index % 2 == 0}"><tr></c:if>
			<td>${seg.type} : ${seg.name}</td>
			<c:if test="${st.index % 2 == 1}"></tr></c:if>
		</c:forEach>
	</table>
	<h2>Fichiers</h2>
	<p>Dossier d'échange : ${proofServer == '1' ? 'disponible' : 'indisponible'}</p>
	<div id="fichiers"></div>
	<button onclick="charger()">Télécharger la sélection</button>
	<script>
		fetch('/ebics/ProofFiles?id=${archId}').then(r => r.text()).then(txt => {
			var xml = new DOMParser().parseFromString(txt, 'text/xml');
			var html = '';
			xml.querySelectorAll('FileGroup').forEach(g => {
				html += '<h3>' + g.getAttribute('id') + '</h3>';
				g.querySelectorAll('File').forEach(f => {
					html += '<label><input type="checkbox" value="' + f.getAttribute('id') + '"/> '
						+ f.getAttribute('name') + ' (' + f.getAttribute('descr') + ')</label><br/>';
				});
			});
			document.getElementById('fichiers').innerHTML = html;
		});
		function charger() {
			var ids = Array.from(document.querySelectorAll('#fichiers input:checked')).map(c => c.value);
			if (ids.length > 0) location.href = '/ebics/LoadProof?id=${archId}&flist=' + ids.join('/');
		}
	</script>
</body>
</html>
