#!/usr/bin/env bash
# Build step (Maven runs it at generate-sources): puts the AARs' classes on the class path and links
# src/main/res with the AARs' res through Debian's aapt, which makes R for the app and every library and target/app.ap_.
set -euo pipefail
T=$1; cd "$(dirname "$0")/.."
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-res"
S=(-S src/main/res); P=(); A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$T/aars/$n/"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" || [ $? = 1 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/aar-res/$n"; cp -r "$d/res" "$T/aar-res/$n"
    { grep -rlE "<id name=" "$T/aar-res/$n" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    S+=(-S "$T/aar-res/$n")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
