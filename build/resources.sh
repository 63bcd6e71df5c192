#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# runs aapt over the app's and the AARs' resources: R.java for every package, and the resource
# apk that Robolectric reads. Also makes the stand-in backend's key and trust stores.
set -euo pipefail
framework="$1"
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$extra"
# The tree holds its own com/syteto/tusba/Manifest.java
rm -f "$out/generated-sources/r/com/syteto/tusba/Manifest.java"

# Key and trust store for the stand-in backend's https hosts
stores="$out/stubs"
if [ ! -f "$stores/truststore.jks" ]; then
  mkdir -p "$stores"
  hosts=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf ",dns:%s", $i}' stubs/hosts)
  keytool -genkeypair -keystore "$stores/keystore.jks" -storepass changeit -keypass changeit \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext "san=${hosts#,}" >/dev/null 2>&1
  keytool -exportcert -keystore "$stores/keystore.jks" -storepass changeit -alias backend \
    -file "$stores/backend.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$stores/truststore.jks" -storepass changeit \
    -alias backend -file "$stores/backend.cer" >/dev/null 2>&1
fi
