#!/usr/bin/env bash
# generate-test-resources step: a throw-away certificate for the stand-in server (stubs/server),
# valid for every host in stubs/server/hosts, and a trust store holding it for the test JVM.
set -euo pipefail
TARGET=${TARGET:?}; BASEDIR=${BASEDIR:?}
KS=$TARGET/stub-server.p12; TS=$TARGET/stub-trust.p12; PW=changeit
[ -f "$KS" ] && [ -f "$TS" ] && [ "$KS" -nt "$BASEDIR/stubs/server/hosts" ] && exit 0
rm -f "$KS" "$TS" "$TARGET/stub-server.cer"
san=$(tr -s ' \t' '\n' < "$BASEDIR/stubs/server/hosts" | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias stub -dname CN=stub-server \
  -ext "SAN=$san" -keystore "$KS" -storetype PKCS12 -storepass $PW -keypass $PW >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$KS" -storepass $PW -file "$TARGET/stub-server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$TARGET/stub-server.cer" -keystore "$TS" -storetype PKCS12 -storepass $PW >/dev/null 2>&1
