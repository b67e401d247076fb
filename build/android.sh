#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class paths and runs Debian's aapt, which makes R for this
# package and for each AAR with resources, and the resources package that Robolectric loads.
set -euo pipefail
T=target
A=$T/aars
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A/x" "$A/fw" "$T/generated-sources/r"
mkdir -p "$A/x" "$A/fw/res/values" "$A/test-classes" "$T/classes" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$A"/main/*.aar "$A"/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/classes
    if [[ $aar == "$A"/test/* ]]; then
        [ -e "$A/main/$name.aar" ] && continue
        out=$A/test-classes
    fi
    d=$A/x/$name
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [[ $out == "$T/classes" && -d $d/res && $name != *emoji-android* ]]; then
        # aapt v1 takes ids only as items.
        { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g'
        res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    fi
done
# Framework attributes newer than the API level of Debian's framework-res, with their ids in android-all 15.
cat > "$A/fw/AndroidManifest.xml" <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
cat > "$A/fw/res/values/public.xml" <<'X'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
aapt package -f -x -M "$A/fw/AndroidManifest.xml" -S "$A/fw/res" -F "$A/fw.apk"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FW" -I "$A/fw.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | { grep -v "is beyond type entryCount" || true; }
