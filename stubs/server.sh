#!/bin/bash
# Starts the stand-in servers (stubs/stubserver/StubServer.java) on 127.0.0.1:443; run from the project root.
set -e
d=target/stub
mkdir -p $d
[ -f $d/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=school-chime.example -ext SAN=dns:school-chime.example,dns:school-api.example,dns:payments.example,dns:localhost,ip:127.0.0.1 -keystore $d/stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit
echo "127.0.0.1 school-chime.example school-api.example payments.example localhost" > $d/hosts
exec java -cp target/classes stubserver.StubServer $d/stub.p12 changeit stubs/stubserver/packages.json
