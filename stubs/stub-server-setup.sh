#!/usr/bin/env bash
# Setup for the backend stand-in (stubs/com/obvizo/stubserver/StubServer.java), settings only:
# host entries sending the backend's placeholder hosts to 127.0.0.1, and a certificate made here at
# run time: a keystore for the server and a trust store holding it, which the tests' JVM gets as
# javax.net.ssl.trustStore (pom.xml, surefire argLine). Idempotent. Usage: stub-server-setup.sh DIR
set -euo pipefail
dir=${1:-target/stub-server}
hosts=(users.example subscriptions.backend.example api.appbuilder.example api.push-settings.example api.twitter.com itunes.apple.com)
password=stubserver
keytool=${JAVA_HOME:+$JAVA_HOME/bin/}keytool

for host in "${hosts[@]}"; do
  if ! grep -qE "^127\.0\.0\.1[[:space:]]+(.*[[:space:]])?${host//./\\.}([[:space:]]|$)" /etc/hosts; then
    if [ -w /etc/hosts ]; then
      echo "127.0.0.1 $host" >> /etc/hosts
    else
      echo "stub-server-setup: /etc/hosts is not writable: add '127.0.0.1 $host' as root" >&2
    fi
  fi
done

run_keytool() { # quiet unless it fails
  "$keytool" "$@" >>"$dir/keytool.log" 2>&1 || { cat "$dir/keytool.log" >&2; exit 1; }
}

# made again when the hosts changed, so that the certificate names them all
if [ ! -f "$dir/truststore.p12" ] || [ "$(cat "$dir/hosts" 2>/dev/null)" != "${hosts[*]}" ]; then
  mkdir -p "$dir"
  rm -f "$dir/keystore.p12" "$dir/server.pem" "$dir/keytool.log" "$dir/truststore.p12" "$dir/truststore.tmp.p12"
  san=$(printf 'dns:%s,' "${hosts[@]}")
  run_keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=${hosts[2]}" -ext "SAN=${san}ip:127.0.0.1" \
    -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass "$password" -keypass "$password"
  run_keytool -exportcert -rfc -alias stubserver -keystore "$dir/keystore.p12" -storepass "$password" -file "$dir/server.pem"
  run_keytool -importcert -noprompt -alias stubserver -file "$dir/server.pem" \
    -keystore "$dir/truststore.tmp.p12" -storetype PKCS12 -storepass "$password"
  mv "$dir/truststore.tmp.p12" "$dir/truststore.p12"
  echo "${hosts[*]}" > "$dir/hosts"
fi
