#!/bin/bash
# Unpacks the AARs, makes R (com.dalveren.foody.driver.id.R and the libraries' R classes) with Debian's aapt, and the
# binary resources (target/resources.ap_) that Robolectric reads: the app's res/ first, then each AAR's.
set -e
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
# each AAR: its res/ and manifest into target/aar/NAME, its classes into target/classes (on the class path)
for f in "$target"/aar-files/*.aar; do
  d=$target/aar/$(basename "$f" .aar)
  [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d" && mkdir -p "$d" "$target/classes"
  unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  # the support library's (the calendar's pager): classes only, its res repeats androidx core's attrs in other formats
  case "$(basename "$f")" in com.android.support.*) rm -rf "$d/res" ;; esac
  # Debian's aapt (Android 10) reads <item type="id"> only
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( ?/>|></id>)#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$target/classes"
    # Kotlin finds top-level functions (viewModelScope, lifecycleScope...) through the module files
    [ -f "$j" ] && unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  done
  touch "$d/.done"
done
out=$target/generated-sources/r
rm -rf "$out" && mkdir -p "$out"
args=()
pkgs=()
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$out" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.dalveren.foody.driver.id --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$target/resources.ap_"

# the first-commit sources in the build, the stand-ins and R, copied into target/build-src
src=$target/build-src
rm -rf "$src" && mkdir -p "$src"
tar -C "$root/src/main/java" -cf - -T "$root/build/sources.txt" | tar -C "$src" -xf -
[ -d "$root/stubs/java" ] && cp -r "$root/stubs/java/." "$src/"
cp -r "$out/." "$src/"
echo -n "$(grep -cxFf "$root/build/all-sources.txt" "$root/build/sources.txt") of $(wc -l < "$root/build/all-sources.txt")" > "$target/compiled-count.txt"
