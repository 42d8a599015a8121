#!/usr/bin/env bash
# Pins every resource in src/main/res to the number the committed R.java gives it:
# writes src/main/res/values/public.xml and ids.xml (run again whenever resources are added).
set -eu
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
# aapt lists what exists without the old pins; they are put back if it fails
mv src/main/res/values/public.xml src/main/res/values/ids.xml "$tmp/" 2>/dev/null || true
if ! aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$tmp"; then
  mv "$tmp/public.xml" "$tmp/ids.xml" src/main/res/values/ 2>/dev/null || true
  exit 1
fi
java tools/R2Public.java src/main/java/com/dradelor/R.java "$tmp/R.java" src/main/res/values 2>&1 \
  | grep -v 'left as a hole' || true
