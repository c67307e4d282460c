#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/deps, puts their classes on the class path
# (target/classes) and makes R for the app and the libraries with ONE aapt call,
# plus target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=(); pkgs=()
for aar in $T/deps/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && unzip -qo "$(realpath "../../../$aar")")
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "ru.lanlaren.acontactnexttrial:${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --custom-package ru.lanlaren.acontactnext --extra-packages "$extra" -F $T/resources.ap_ 2>&1 \
  | { grep -v 'iCCP' || true; }
