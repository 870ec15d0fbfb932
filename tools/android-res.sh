#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res/ to aapt) and runs aapt once: it makes every R package
# (the app's module packages and the support libraries') with the same ids, and the resource APK Robolectric reads.
set -euo pipefail
base=$1 target=$2 pkg=$3 extra=$4
aars=$target/aar; mkdir -p "$aars" "$target/classes" "$target/test-aar-classes" "$target/android" "$target/tmp"
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
unpack() { # dir-of-aars classes-dir
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$aars/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
  done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-aar-classes"
res=(-S "$base/src/main/res")
libs=()
# app first, then the libraries from most to least dependent: aapt keeps the first definition
for d in "$aars"/*/; do
  n=$(basename "$d")
  [ -f "$target/aar-test-files/$n.aar" ] && continue
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && libs+=("$p")
  fi
done
order=(com.android.support.design com.yalantis.ucrop com.airbnb.android.lottie com.android.support.appcompat-v7
  com.android.support.recyclerview-v7 com.android.support.cardview-v7 com.android.support.constraint.constraint-layout
  com.android.support.transition com.android.support.coordinatorlayout com.android.support.swiperefreshlayout
  com.android.support.support-media-compat com.android.support.support-compat)
for n in "${order[@]}" $(ls "$aars"); do
  d=$aars/$n
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  case " ${res[*]} " in *" $d/res "*) continue;; esac
  [ -f "$target/aar-test-files/$n.aar" ] && continue
  res+=(-S "$d/res")
done
extras=$(printf '%s\n' ${extra//:/ } "${libs[@]}" | grep -vx -e "$pkg" -e com.talralio.R2 | sort -u | paste -sd:)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
cmd=(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml"
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}"
  -J "$target/generated-sources/r" --custom-package "$pkg" --extra-packages "$extras"
  -F "$target/android/resources.ap_")
printf '%q ' "${cmd[@]}" > "$target/android/aapt-command.txt"
"${cmd[@]}"
# ButterKnife's R2: the same ids under the class name com.talralio.R2
sed 's/^public final class R {/public final class R2 {/' "$target/generated-sources/r/com/talralio/R.java" \
  > "$target/generated-sources/r/com/talralio/R2.java"
# the manifest's own permission makes aapt write a Manifest class per package; com.ixlevel.clip has its own file
rm -f "$target/generated-sources/r/com/ixlevel/clip/Manifest.java"
