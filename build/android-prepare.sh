#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs' classes into the output folder,
# make R with Debian's aapt (v1) from the app's res and the AARs' res, and tell Robolectric where the
# manifest and the resource package are.  Run by maven-antrun-plugin in generate-sources; arg 1 = build dir.
set -euo pipefail
out="${1:-target}"
root="$(cd "$(dirname "$0")/.." && pwd)"
classes="$out/classes"; unpacked="$out/aar-unpacked"; rdir="$out/r"
mkdir -p "$classes" "$unpacked" "$rdir"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

res_args=(); packages=()
stamp="$out/.aars-unpacked"
for aar in $(find "$out/aars" -name '*.aar' | sort); do
  name=$(basename "$aar" .aar); dir="$unpacked/$name"
  if [ ! -f "$stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -qq -o "$dir/classes.jar" -d "$classes" || true; }
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && { unzip -qq -o "$j" -d "$classes" || true; }; done
    if [ -d "$dir/res" ]; then
      # aapt v1 does not take <id name="x"/> nor the API 31 attribute android:lStar
      { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g'
      { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i '/android:lStar/d'
    fi
  fi
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
touch "$stamp"
rm -f "$classes/module-info.class"

# Robolectric, the only host here, reads this copy of the manifest (also the one compiled into resources.ap_): it
# adds the host activities tests launch (Compose test rules, fragment hosts), as ui-test-manifest does in a debug build.
mkdir -p "$out/test-manifest"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="false" />\n        <activity android:name="androidx.fragment.app.FragmentActivity" android:exported="false" />\n    </application>#' \
  "$root/src/main/AndroidManifest.xml" > "$out/test-manifest/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}:com.elroro.flutter_base")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$out/test-manifest/AndroidManifest.xml" -S "$root/src/main/res" $([ -d "$root/stubs/res" ] && echo -S "$root/stubs/res") "${res_args[@]}" \
  $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") -I "$framework" -J "$rdir" --extra-packages "$extra" -F "$out/resources.ap_"
# core's ColorStateListItem reads android:lStar on SDK 35: alias it to its own attr
for r in $(grep -rl 'ColorStateListItem_lStar' "$rdir" || true); do
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i -E 's/(public static (final )?int ColorStateListItem_lStar ?= ?([^;]+);)/\1 public static int ColorStateListItem_android_lStar=\3;/' "$r"
done
javac -nowarn -d "$classes" $(find "$rdir" -name 'R.java') 2>&1 | grep -v '^Note:' || true

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd "$out" && pwd)/test-manifest/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.quadador.enjoydj
PROPS
