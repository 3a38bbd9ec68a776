#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, links the resources with aapt
# into R and resources.ap_, runs Glide's processor on MyGlideApp alone, writes Robolectric's
# test_config.properties and the stand-in server's keystore.
# Usage: android-prepare.sh <target dir> <compile class path>
set -euo pipefail
T=$1; CP=$2; B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-classes" "$T/generated-sources/r" "$T/generated-sources/glide" "$T/stub-server"

res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes" -x 'META-INF/*'; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$T"/test-aar/*.aar; do
  [ -f "$T/aar/$(basename "$a")" ] || [ -d "$T/test-aar-classes/.$(basename "$a")" ] && continue
  mkdir -p "$T/test-aar-classes/.$(basename "$a")"
  unzip -qo -p "$a" classes.jar > "$T/test-aar.jar" && unzip -qo "$T/test-aar.jar" -d "$T/test-aar-classes" -x 'META-INF/*'
done
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"

G="$T/generated-sources/glide"
if [ ! -f "$G/com/lormevik/miaocai/global/GlideApp.java" ]; then
  mkdir -p "$T/glide-classes"
  javac -nowarn -source 8 -target 8 -proc:only -cp "$CP:$T/aar-classes" -s "$G" -d "$T/glide-classes" \
    -processor com.bumptech.glide.annotation.compiler.GlideAnnotationProcessor \
    "$B/src/main/java/com/lormevik/miaocai/global/MyGlideApp.java" 2>&1 | grep -v '^warning\|^Note\|^[0-9] warning' || true
  rm -f "$G/com/lormevik/miaocai/global/GlideRequests.java"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.lormevik.miaocai
P

K="$T/stub-server/stub.jks"
if [ ! -f "$K" ]; then
  san=$(awk '$1=="127.0.0.1" && $2!="localhost" {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$B/stubs/server/hosts")
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -keystore "$K" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
