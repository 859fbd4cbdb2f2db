#!/usr/bin/env bash
# Unzips each copied AAR into TARGET/aars/NAME, its classes (and libs/*.jar) into TARGET/classes, and
# writes aapt's arguments for the AARs' resources: TARGET/aapt-res (-S dirs) and TARGET/aapt-packages.
set -euo pipefail
t=$1
mkdir -p "$t/classes" "$t/aars"
: >"$t/aapt-res"; pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aars/$(basename "$aar" .aar)"
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  [ -d "$d/res" ] && echo "-S $d/res" >>"$t/aapt-res"
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
(IFS=:; echo "${pkgs[*]}") >"$t/aapt-packages"
