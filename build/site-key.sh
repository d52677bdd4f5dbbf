#!/usr/bin/env bash
# Makes the stand-in site's key for the test JVMs before any test starts: BUILD_DIR/site-key.p12 (read by
# stubs/site/SiteStub.java through -Dsite.keystore) and BUILD_DIR/site-trust.jks (the JVMs' javax.net.ssl.trustStore).
# Usage: site-key.sh BUILD_DIR
set -euo pipefail
OUT=$1; KT=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
rm -f "$OUT/site-key.p12" "$OUT/site-trust.jks" "$OUT/site.pem"
"$KT" -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 30 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -keystore "$OUT/site-key.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KT" -exportcert -rfc -alias site -keystore "$OUT/site-key.p12" -storepass changeit -file "$OUT/site.pem"
"$KT" -importcert -noprompt -alias site -file "$OUT/site.pem" -keystore "$OUT/site-trust.jks" -storetype JKS -storepass changeit
