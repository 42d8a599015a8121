#!/usr/bin/env bash
# Pins every resource in src/main/res to the number the committed R.java gives it:
# writes src/main/res/values/public.xml and ids.xml (run again whenever resources are added).
set -eu
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
rm -f src/main/res/values/public.xml src/main/res/values/ids.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$tmp"
java tools/R2Public.java src/main/java/com/dradelor/R.java "$tmp/R.java" src/main/res/values 2>&1 \
  | grep -v 'left as a hole' || true
rm -rf "$tmp"
