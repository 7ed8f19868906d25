#!/bin/bash
# Installs and starts MariaDB where it is not running, creates the database toa with its user and
# schema, then builds the service and runs its tests (as root on a Debian machine).
set -e
cd "$(dirname "$0")"
if ! mysqladmin ping >/dev/null 2>&1; then
  if ! command -v mysqld >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client
  fi
  service mariadb start || service mysql start
fi
mysql -e "CREATE DATABASE IF NOT EXISTS toa; CREATE USER IF NOT EXISTS 'toa'@'localhost' IDENTIFIED BY 'toa'; GRANT ALL ON toa.* TO 'toa'@'localhost';"
mysql toa < conf/toa-schema.sql
mvn -B package
