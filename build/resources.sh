#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes) and makes R and resources.ap_ with aapt
# from src/main/res and each AAR's res. Output folder: $1, default target.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target o=${1:-target}
mkdir -p "$t/classes" "$t/aar-x" "$o/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$t/classes" -x "META-INF/*"
    done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$o/generated-sources/r" \
  --extra-packages "$extra" -F "$o/resources.ap_"
