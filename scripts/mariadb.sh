#!/usr/bin/env bash
# Starts (once) a private MariaDB for the run and the tests: data under target/mariadb, loopback only,
# port DB_PORT (default 3316), lower_case_table_names=1; creates the database "preuves" and its user,
# then loads the schema and the sample data (src/main/resources/sql).
set -eu
cd "$(dirname "$0")/.."
PORT=${DB_PORT:-3316}
DIR=$PWD/target/mariadb
SOCK=$DIR/mariadb.sock
if ! mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
	if [ ! -d "$DIR/data/mysql" ]; then
		mkdir -p "$DIR/data"
		mariadb-install-db --no-defaults --datadir="$DIR/data" --user="$(id -un)" \
			--auth-root-authentication-method=normal >"$DIR/install.log" 2>&1
	fi
	nohup mariadbd --no-defaults --datadir="$DIR/data" --socket="$SOCK" --port="$PORT" \
		--bind-address=127.0.0.1 --skip-name-resolve --lower-case-table-names=1 --user="$(id -un)" \
		--pid-file="$DIR/mariadb.pid" --log-error="$DIR/error.log" </dev/null >/dev/null 2>&1 &
	for i in $(seq 60); do
		mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb --socket="$SOCK" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS preuves CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'preuves'@'%' IDENTIFIED BY 'preuves';
GRANT ALL ON preuves.* TO 'preuves'@'%';
SQL
cat src/main/resources/sql/schema.sql src/main/resources/sql/exemple.sql | mariadb --socket="$SOCK" -uroot preuves
echo "MariaDB: 127.0.0.1:$PORT, base preuves"
