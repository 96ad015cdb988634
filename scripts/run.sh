#!/usr/bin/env bash
# Starts the program locally: the private MariaDB with its sample data (scripts/mariadb.sh), the
# stand-in proof server of stubs/ at config.ini's ProofUrl, then the web app in Jetty on
# http://localhost:8080/ebics (the exploded war lies five levels below the folder holding config/).
set -eu
cd "$(dirname "$0")/.."
ini() { sed -n "/^\[PROOF_EXPLOIT\]/,/^\[/s/^$1=//p" config/config.ini; }
bash scripts/mariadb.sh
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" com.dallavio.preuves.server.ProofArchiveServer \
	"$(ini ProofUrl)" stubs/data/preuves.txt "$(ini ProofExchDir)" >target/proof-server.log 2>&1 &
trap "kill $!" EXIT
mvn -B -DskipTests jetty:run-exploded
