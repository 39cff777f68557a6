#!/bin/bash
# Puts the AARs that Maven copied into target/aars on the build: their classes go into target/classes,
# their resources and the app's are compiled by Debian's aapt v1 into R classes and target/app.ap_.
set -e
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-$PWD/target}
X=$T/aar-x
mkdir -p "$T/classes" "$T/generated-sources/r" src/main/res src/main/assets
if [ ! -f "$X/.done" ] || [ -n "$(find "$T/aars" -newer "$X/.done" -name '*.aar')" ]; then
  rm -rf "$X"; mkdir -p "$X"
  for aar in "$T"/aars/*.aar; do
    d=$X/$(basename "$aar" .aar); mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
    done
  done
  rm -rf "$T/classes/META-INF"
  touch "$X/.done"
fi
RES=(); PKGS=()
for d in "$X"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I "$FW" -J "$T/generated-sources/r" --custom-package com.landetor.template \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/app.ap_"
