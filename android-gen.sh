#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): unpacks the classes of the AARs that
# copy-dependencies left in target/aars, makes R and the resource apk with Debian's aapt, and the
# AIDL interfaces with Debian's aidl.
set -euo pipefail
cd "$(dirname "$0")"
out=target/generated-sources/android
classes=target/aar-classes
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$classes" "$out" target/aar-tmp
mkdir -p "$classes" "$out" target/aar-tmp
for aar in target/aars/*.aar; do
  tmp=target/aar-tmp/$(basename "$aar" .aar)
  mkdir -p "$tmp"
  (cd "$tmp" && jar xf "../../../$aar" classes.jar)
  (cd "$classes" && jar xf "../../$tmp/classes.jar")
done
rm -rf "$classes/META-INF"

aapt package -f -m -J "$out" -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" \
  -F target/resources.ap_

# aapt writes a Manifest class for the declared permission; src/main/java holds it already.
rm "$out/com/cydara/iFilmarts/Manifest.java"

find src/main/aidl -name 'I*.aidl' -print0 | xargs -0 -n1 aidl --lang=java -Isrc/main/aidl -o"$out"
